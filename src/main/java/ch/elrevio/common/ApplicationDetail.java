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
		version = field(values, 0);
		idphoneapp = field(values, 1);
		name = field(values, 2);
		contenturl = field(values, 3);
		email = field(values, 4);
		email2 = field(values, 5);
		address = field(values, 6);
		phone = field(values, 7);
		phone2 = field(values, 8);
		url = field(values, 9);
		longitude = field(values, 10);
		latitude = field(values, 11);
		if (values.length >= 12)
			message = "success";
	}

	private static String field(String[] values, int i) {
		return i < values.length ? values[i] : "";
	}
}
