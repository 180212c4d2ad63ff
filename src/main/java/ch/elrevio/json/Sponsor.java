/*
 * Carries one sponsor record of nine string fields, including two URLs and both Images and
 * ImagePath, which Jackson binds from JSON through the no-argument constructor. Unknown JSON keys
 * are ignored, so extra properties don't abort the read. The no-argument constructor starts every
 * field as an empty string, so omitted keys read back as "".
 */
package ch.elrevio.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Sponsor {
	public String Name;
	public String Images;
	public String Activities;
	public String Url1;
	public String Url2;
	public String Tel;
	public String Coords;
	public String ImagePath;
	public String Address;
	
	/**
	 * Sets all nine fields to "" so callers can use string methods without a null check, unless a
	 * setter or constructor argument later stores null.
	 */
	public Sponsor() {
		this.Name = "";
		this.Images = "";
		this.Activities = "";
		this.Url1 = "";
		this.Url2 = "";
		this.Tel = "";
		this.Coords = "";
		this.ImagePath = "";
		this.Address = "";
	}

	/**
	 * Stores each argument as given with no null check. All nine parameters are Strings, so
	 * passing them out of order, for example Url2 before Url1, still compiles but fills the wrong
	 * fields.
	 */
	public Sponsor(String p_Name, String p_Images, String p_Activities, String p_Url1, String p_Url2, String p_Tel, String p_Coords, String p_ImagePath, String p_Address) {
		this.Name = p_Name;
		this.Images = p_Images;
		this.Activities = p_Activities;
		this.Url1 = p_Url1;
		this.Url2 = p_Url2;
		this.Tel = p_Tel;
		this.Coords = p_Coords;
		this.ImagePath = p_ImagePath;
		this.Address = p_Address;
	}
	
	//Name
	public String getName() {
		return Name;
	}
	
	public void setName(String p_Name) {
		this.Name = p_Name;
	}
	
	//Images
	public String getImages() {
		return Images;
	}
	
	public void setImages(String p_Images) {
		this.Images = p_Images;
	}
	
	//Activities
	public String getActivities() {
		return Activities;
	}
	
	public void setActivities(String p_Activities) {
		this.Activities = p_Activities;
	}
	
	//Url1
	public String getUrl1() {
		return Url1;
	}
	
	public void setUrl1(String p_Url1) {
		this.Url1 = p_Url1;
	}
	
	//Url2
	public String getUrl2() {
		return Url2;
	}
	
	public void setUrl2(String p_Url2) {
		this.Url2 = p_Url2;
	}
	
	//Tel
	public String getTel() {
		return Tel;
	}
	
	public void setTel(String p_Tel) {
		this.Tel = p_Tel;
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
