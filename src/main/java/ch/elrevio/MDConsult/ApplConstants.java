/*
 * Holds app-wide constants: the preferences name, the id sent to services, storage locations,
 * network timeouts in milliseconds, the GCM sender id, the names of JSON files cached under
 * XML_PATH, and map labels.
 */
package ch.elrevio.MDConsult;

public class ApplConstants {
    public final static String  APP_NAME = "MDConsult";
    public final static String  IPHONEAPPID = "49";
    /**
     * The same directories appear twice: as file: URLs for loading into a WebView, and as plain
     * paths (HTML_PATH, XML_PATH) for java.io.File.
     */
    public final static String  HTML_FILE_PATH = "file:///data/data/ch.elrevio.MDConsult/app_htmlnews";
    public final static String  XML_FILE_PATH = "file:///data/data/ch.elrevio.MDConsult/app_contentxml";
    public final static String  HTML_PATH = "/data/data/ch.elrevio.MDConsult/app_htmlnews";
    public final static String  XML_PATH = "/data/data/ch.elrevio.MDConsult/app_contentxml";
    /**
     * Timeouts are in milliseconds: 10 * 1000 gives 10 seconds here and 5 * 1000 gives 5 seconds
     * below.
     */
    public final static Integer CONNECTION_TIMEOUT = 10 * 1000;
    public final static Integer WAIT_TIMEOUT = 5 * 1000;
    public final static String  SENDER_ID = "YOUR_GCM_SENDER_ID";

    public final static String 	SPONSORS_JSON = "Sponsors.json";
    public final static String 	PARTNERS_JSON = "Partners.json";
    public final static String 	TEAMMEMBERS_JSON = "TeamMembers.json";
    
    /**
     * Appended directly after the coordinates in ContactActivity's geo: queries; the surrounding
     * parentheses are part of the string.
     */
    public final static String ADDRESS_GOOGLE_MAP = "(Example Office, Sample Street 1, 1000 Sampletown)";
    public final static String ADDRESS_GOOGLE_MAP1 = "(Example Office, Sample Road 2, 2000 Othertown)";
    
}
