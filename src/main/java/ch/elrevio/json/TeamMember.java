/*
 * Carries one team member's six string fields, which Jackson binds from JSON through the
 * no-argument constructor, skipping unknown keys rather than failing. Field initializers default
 * every field to an empty string, so keys the JSON omits read back as "".
 */
package ch.elrevio.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class TeamMember {
	public String Name = "";
	public String Function = "";
	public String Email = "";
	public String Tel = "";
	public String TelPrive = "";
	public String ImagePath = "";
	
	public TeamMember() {}
	
	/**
	 * Overwrites each initializer default with the argument as given, so a null argument leaves
	 * that field null. All six parameters are Strings, so swapping Tel and TelPrive still compiles
	 * but fills the wrong fields.
	 */
	public TeamMember(String p_Name, String p_Function, String p_Email, String p_Tel, String p_TelPrive, String p_ImagePath) {
		Name = p_Name;
		Function = p_Function;
		Email = p_Email;
		Tel = p_Tel;
		TelPrive = p_TelPrive;
		ImagePath = p_ImagePath;
	}
	
	/*Name*/
	public String getName() {
		return Name;
	}
	
	public void setName(String p_Name) {
		Name = p_Name;
	}
	
	/*Function*/
	public String getFunction() {
		return Function;
	}
	
	public void setFunction(String p_Function) {
		Function = p_Function;
	}
	
	/*Email*/
	public String getEmail() {
		return Email;
	}
	
	public void setEmail(String p_Email) {
		Email = p_Email;
	}
	
	/*Tel*/
	public String getTel() {
		return Tel;
	}
	
	public void setTel(String p_Tel) {
		Tel = p_Tel;
	}
	
	/*TelPrive*/
	public String getTelPrive() {
		return TelPrive;
	}
	
	public void setTelPrive(String p_TelPrive) {
		TelPrive = p_TelPrive;
	}
	
	/*ImagePath*/
	public String getImagePath() {
		return ImagePath;
	}
	
	public void setImagePath(String p_ImagePath) {
		ImagePath = p_ImagePath;
	}
}
