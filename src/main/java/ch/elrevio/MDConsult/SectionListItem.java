/*
 * Holds one entry of a sectioned list as eleven public strings, all set once by the constructor:
 * section, title, comment, description, phone, two URLs, mail, coordinates, image and address.
 * toString returns only the title, so anything that renders the item through toString shows just
 * its title.
 */
package ch.elrevio.MDConsult;

public class SectionListItem  {
    public String  section;        
    public String  title;
    public String  comment;
    public String  description;
    public String  phone;
    public String  url1;
    public String  url2;
    public String  mail;
    public String  coords;
    public String  image;
    public String  address;
    public SectionListItem(String section, String title, String comment, String description, String phone, String url1, String url2, String mail, String coords, String image, String address) {
           this.section = section;
           this.title = title;
           this.comment = comment;
           this.description = description;
           this.phone = phone;
           this.url1 = url1;
           this.url2 = url2;
           this.mail = mail;
           this.coords = coords;
           this.image = image;
           this.address = address;
    }
    
    @Override
    public String toString() {
        // A null title makes this throw NullPointerException, so each item rendered through
        // toString needs a non-null title.
        return title.toString();
    }

}
