/*
 * Holds a name and image path read from JSON by Jackson, skipping unknown keys rather than failing
 * on them.
 */
package ch.elrevio.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Canton {
	public String Name = "";
	public String ImagePath = "";
	
	/**
	 * Keys that the JSON omits keep their empty-string defaults.
	 */
	public Canton() {}
	
	public Canton(String p_Name, String p_ImagePath) {
		Name = p_Name;
		ImagePath = p_ImagePath;
	}
	
	/*Name*/
	public String getName() {
		return Name;
	}
	
	public void setName(String p_Name) {
		Name = p_Name;
	}
	
	/*ImagePath*/
	public String getImagePath() {
		return ImagePath;
	}
	
	public void setImagePath(String p_ImagePath) {
		ImagePath = p_ImagePath;
	}
}
