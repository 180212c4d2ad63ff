/*
 * Carries one partner record of nine string fields, which Jackson binds from JSON through the
 * no-argument constructor. Unknown JSON keys are ignored, so extra properties in the input don't
 * abort the read. The no-argument constructor starts every field as an empty string, so a key the
 * JSON omits reads back as "" rather than null. The nine-argument constructor and the setters
 * store whatever they are given.
 */
package ch.elrevio.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Partner {
	public String CategoryName;
	public String Name;
	public String Text;
	public String Url1;
	public String Tel;
	public String Email;
	public String Coords;
	public String ImagePath;
	public String Address;
	
	/**
	 * Sets all nine fields to "" so callers can use string methods on any field without a null
	 * check, as long as no setter or constructor argument has stored null.
	 */
	public Partner() {
		this.CategoryName = "";
		this.Name = "";
		this.Text = "";
		this.Url1 = "";
		this.Tel = "";
		this.Email = "";
		this.Coords = "";
		this.ImagePath = "";
		this.Address = "";
	}
	
	/**
	 * Stores each argument as given with no null check, so a null argument leaves that field null,
	 * unlike the no-argument constructor. Arguments must follow the declared parameter order,
	 * because every parameter is a String and a swap would still compile.
	 */
	public Partner(String p_CategoryName, String p_Name, String p_Text, String p_Url1, String p_Tel, String p_Email, String p_Coords, String p_ImagePath, String p_Address) {
		this.CategoryName = p_CategoryName;
		this.Name = p_Name;
		this.Text = p_Text;
		this.Url1 = p_Url1;
		this.Tel = p_Tel;
		this.Email = p_Email;
		this.Coords = p_Coords;
		this.ImagePath = p_ImagePath;
		this.Address = p_Address;
	}

	//CategoryName
	public String getCategoryName() {
		return CategoryName;
	}
	
	public void setCategoryName(String p_CategoryName) {
		CategoryName = p_CategoryName;
	}
	
	//Name
	public String getName() {
		return Name;
	}
	
	public void setName(String p_Name) {
		this.Name = p_Name;
	}
	//Text
	public String getText() {
		return Text;
	}
	
	public void setText(String p_Text) {
		this.Text = p_Text;
	}
	
	//Url1
	public String getUrl1() {
		return Url1;
	}
	
	public void setUrl1(String p_Url1) {
		this.Url1 = p_Url1;
	}
	
	//Tel
	public String getTel() {
		return Tel;
	}
	
	public void setTel(String p_Tel) {
		this.Tel = p_Tel;
	}
	
	//Email
	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String p_Email) {
		this.Email = p_Email;
	}
	
	//Coords
	public String getCoords() {
		return Coords;
	}
	
	public void setCoords(String p_Coords) {
		this.Coords = p_Coords;
	}

	//ImagePath
	public String getImagePath() {
		return ImagePath;
	}
	
	public void setImagePath(String p_ImagePath) {
		this.ImagePath = p_ImagePath;
	}

	//Address
	public String getAddress() {
		return Address;
	}
	
	public void setAddress(String p_Address) {
		this.Address = p_Address;
	}
}
