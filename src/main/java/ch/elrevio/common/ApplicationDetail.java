package ch.elrevio.common;

/**
 * The application's details as the content service gives them, one field per ';' separated value.
 */
public class ApplicationDetail {
	public String version = "";
	public String idphoneapp = "";
	public String name = "";
	public String contenturl = "";
	public String email = "";
	public String email2 = "";
	public String address = "";
	public String phone = "";
	public String phone2 = "";
	public String url = "";
	public String longitude = "";
	public String latitude = "";
	public String message = "no data";

	//Fill the fields in the service's order; "success" only when every field came
	public void Initialize(String[] values) {
		String[] fields = new String[12];
		for (int i = 0; i < fields.length; i++)
			fields[i] = i < values.length ? values[i] : "";
		version = fields[0];
		idphoneapp = fields[1];
		name = fields[2];
		contenturl = fields[3];
		email = fields[4];
		email2 = fields[5];
		address = fields[6];
		phone = fields[7];
		phone2 = fields[8];
		url = fields[9];
		longitude = fields[10];
		latitude = fields[11];
		if (values.length >= fields.length)
			message = "success";
	}
}
