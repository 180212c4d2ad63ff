/*
 * Tests the shared Toolbox helpers and PartnerListViewAdpater against the running ContentService.
 * Expected texts are read from the folder for app 49 that the service answers from, so SOAP and
 * HTTP results can be compared with the files as they stand. Unreachable or wrong addresses must
 * give null, false or no file. Number, language, text and file helpers are checked with worked
 * values.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.elrevio.common.ApplicationDetail;
import ch.elrevio.common.Toolbox;
import ch.elrevio.host.ContentService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ToolboxTest extends AppTest {
	static final Context APP = RuntimeEnvironment.getApplication();
	/**
	 * The service's answer folder for app id 49; each method's expected reply is read from the
	 * file of that method's name there.
	 */
	static final Path CONTENT = ContentService.CONTENT.resolve("49");
	/**
	 * Base of the service's method URLs; a method name and its query are appended.
	 */
	static final String SERVICE = "http://phoneapp.example/WebServices/PhoneAppService.asmx/";
	/**
	 * A host the tests expect no answer from.
	 */
	static final String NOWHERE = "http://nowhere.example/";

	static String text(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	static String saved(String folder, String name) throws Exception {
		// Reads back a file the app wrote under getDir(folder, 0), the private folder Android
		// creates on first use.
		return text(new File(APP.getDir(folder, 0), name).toPath());
	}

	static ApplicationDetail soapDetails(String url, String app) {
		// Action, method and namespace come from the app's string resources.
		return Toolbox.getDataFromApplicatonVersionService(APP.getString(R.string.application_getContentUrl_action),
				APP.getString(R.string.application_getContentUrl_method), APP.getString(R.string.application_service_namespace), url, app);
	}

	static boolean soapMail(String url) {
		// The accent and the angle brackets check that the content survives the SOAP encoding and
		// the service's decoding.
		return Toolbox.SendEmail(APP.getString(R.string.application_sendEmail_action), APP.getString(R.string.application_sendEmail_method),
				APP.getString(R.string.application_service_namespace), url, "client@example.com", "Rendez-vous", "Lundi à 9h <ok>");
	}

	@Test
	public void soapCallsGetTheDetailsAndSendTheMail() throws Exception {
		ApplicationDetail details = soapDetails(APP.getString(R.string.application_service_url), "49");
		assertEquals("success", details.message);
		assertEquals("4711", details.email2);
		assertEquals("46.2331", details.latitude);

		assertTrue(soapMail(APP.getString(R.string.application_service_url)));
		List<Map<String, String>> outbox = ContentService.outbox();
		// Mails are appended to the outbox file oldest first, so this one is the last entry; the
		// service drops pwd before recording.
		Map<String, String> mail = outbox.get(outbox.size() - 1);
		assertEquals("client@example.com", mail.get("address"));
		assertEquals("Rendez-vous", mail.get("subject"));
		assertEquals("Lundi à 9h <ok>", mail.get("content"));
	}

	@Test
	public void soapCallsToAWrongPlaceGiveNoDetailAndFalse() {
		// No answer is expected for app id 50.
		ApplicationDetail unknownApp = soapDetails(SERVICE, "50");
		assertNotEquals("success", unknownApp.message);
		// Nothing.asmx is outside the service path, so the service answers 404; email2 stays an
		// empty string rather than null.
		ApplicationDetail wrongUrl = soapDetails("http://phoneapp.example/WebServices/Nothing.asmx", "49");
		assertNotEquals("success", wrongUrl.message);
		assertEquals("", wrongUrl.email2);
		assertFalse(soapMail(NOWHERE));
	}

	@Test
	public void httpCallsReturnOrSaveWhatTheServiceSent() throws Exception {
		String details = text(CONTENT.resolve("GetContentUrl"));
		String news = text(CONTENT.resolve("GetNews"));
		// The string call is expected to equal the file trimmed, while the buffer call keeps the
		// text exactly as sent.
		assertEquals(details.trim(), Toolbox.httpToString(SERVICE + "GetContentUrl?idphoneapp=49"));
		assertEquals(news, Toolbox.httpToStringBuffer(SERVICE + "GetNews?idphoneapp=49").toString());
		// Gets the same details by the app id alone.
		assertEquals("46.2331", Toolbox.getDataFromApplicatonVersionService2("49").latitude);

		File image = new File(APP.getDir("images", 0), "valais.png");
		Toolbox.httpToFile("http://phoneapp.example/content/49/images/valais.png", image);
		// Binary content must match byte for byte.
		assertArrayEquals(Files.readAllBytes(CONTENT.resolve("images/valais.png")), Files.readAllBytes(image.toPath()));
		assertTrue(Toolbox.download(image.getParent(), "http://phoneapp.example/content/49/news/news1.htm", "news1.htm"));
		assertEquals(text(CONTENT.resolve("news/news1.htm")), text(new File(image.getParent(), "news1.htm").toPath()));
		assertTrue(Toolbox.getDataFromForeignService(APP, "http://phoneapp.example/content/49/news/", "news2.htm", "foreign.htm"));
		// The foreign page is saved under contentxml with its line breaks removed.
		assertEquals(text(CONTENT.resolve("news/news2.htm")).replace("\n", ""), saved("contentxml", "foreign.htm"));

		assertTrue(Toolbox.getNewsFromApplicatonService(APP, "", "GetNews", "", SERVICE, "49"));
		// Each call stores its reply in a different way: news in htmlnews/lastnews.htm without
		// line breaks, content in content/content.htm trimmed, and the XML in
		// contentxml/contentxml.htm unchanged.
		assertEquals(news.replace("\n", ""), saved("htmlnews", "lastnews.htm"));
		assertTrue(Toolbox.getContentFromApplicatonService(APP, "", "GetContentUrl", "", SERVICE, "49"));
		assertEquals(details.trim(), saved("content", "content.htm"));
		assertTrue(Toolbox.getContentXMLFromApplicatonService(APP, "", "GetContentXML", "", SERVICE, "49"));
		assertEquals(text(CONTENT.resolve("GetContentXML")), saved("contentxml", "contentxml.htm"));

		// The service answers with GetNews.en only when the query carries language=en, so the
		// localized calls are expected to send that language.
		String english = text(CONTENT.resolve("GetNews.en")).replace("\n", "");
		assertTrue(Toolbox.getNewsLocalizedFromApplicatonService(APP, "", "GetNews", "", SERVICE, "49"));
		assertEquals(english, saved("htmlnews", "lastnews.htm"));
		// Called with GetNews, so content.htm must hold the English news text.
		assertTrue(Toolbox.getContentLocalizedFromApplicatonService(APP, "", "GetNews", "", SERVICE, "49"));
		assertEquals(english, saved("content", "content.htm"));
	}

	@Test
	public void httpCallsToAnUnreachablePlaceGiveNullOrFalseAndACutDownloadNoFile() throws Exception {
		assertNull(Toolbox.httpToString(NOWHERE));
		assertNull(Toolbox.httpToStringBuffer(NOWHERE));
		File file = new File(APP.getDir("images", 0), "none.png");
		Toolbox.httpToFile(NOWHERE, file);
		assertFalse(file.exists());
		assertFalse(Toolbox.download(file.getParent(), NOWHERE, "none.png"));
		// Port 0 picks a free loopback port with a backlog of one, for a server that cuts its
		// reply short.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = server.accept()) {
					// Reads the request before answering, so the reply does not arrive ahead of
					// it.
					client.getInputStream().read(new byte[4096]);
					// The header promises 1000 bytes but only three follow before the socket
					// closes; a truncated download must leave no file behind.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\ncut".getBytes(StandardCharsets.US_ASCII));
				} catch (IOException ex) {
					throw new AssertionError(ex);
				}
			}).start();
			// The URL is built from the socket's own address and port.
			Toolbox.httpToFile("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/cut.png", file);
			assertFalse(file.exists());
		}
		assertFalse(Toolbox.getDataFromForeignService(APP, NOWHERE, "x", "none.htm"));
		assertFalse(Toolbox.getNewsFromApplicatonService(APP, "", "GetNews", "", NOWHERE, "49"));
		assertFalse(Toolbox.getContentFromApplicatonService(APP, "", "GetNews", "", NOWHERE, "49"));
		assertFalse(Toolbox.getContentXMLFromApplicatonService(APP, "", "GetContentXML", "", NOWHERE, "49"));
		assertFalse(Toolbox.getNewsLocalizedFromApplicatonService(APP, "", "GetNews", "", NOWHERE, "49"));
		assertFalse(Toolbox.getContentLocalizedFromApplicatonService(APP, "", "GetNews", "", NOWHERE, "49"));
		// Version details for app 50 must not be a success over plain HTTP either.
		assertNotEquals("success", Toolbox.getDataFromApplicatonVersionService2("50").message);
	}

	@Test
	public void numberLanguageAndTextHelpers() {
		// Unlike Java's %, which gives -1 here, getMod keeps the result in 0..2 for a divisor of
		// 3.
		assertEquals(2, Toolbox.getMod(-7, 3));
		assertEquals(1, Toolbox.getMod(7, 3));
		// 1.2345 to two places must give exactly 1.23, hence the zero tolerance.
		assertEquals(1.23, Toolbox.roundDouble(1.2345, 2), 0);
		assertEquals(Toolbox.LANGUAGE_GERMAN, Toolbox.getLanguageValue(Locale.GERMANY));
		assertEquals(Toolbox.LANGUAGE_ENGLISH, Toolbox.getLanguageValue(Locale.UK));
		assertEquals(Toolbox.LANGUAGE_ITALIAN, Toolbox.getLanguageValue(Locale.ITALIAN));
		assertEquals(Toolbox.LANGUAGE_FRENCH, Toolbox.getLanguageValue(Locale.CANADA_FRENCH));
		// Spanish has no value of its own and is expected to fall back to French.
		assertEquals(Toolbox.LANGUAGE_FRENCH, Toolbox.getLanguageValue(new Locale("es")));
		assertEquals("DE", Toolbox.getCategoryParameterLanguage(Locale.GERMAN));
		// Italian gets the FR parameter; of these two cases only German gets DE.
		assertEquals("FR", Toolbox.getCategoryParameterLanguage(Locale.ITALIAN));
		assertEquals("L'atelier", Toolbox.replaceSignInHtml("L[#]atelier", "\\[#\\]", "'"));
		// A lone "[" is not a valid regular expression, yet the text must come back unchanged
		// instead of throwing.
		assertEquals("a[b", Toolbox.replaceSignInHtml("a[b", "[", ""));
	}

	@Test
	public void fileHelpers() throws Exception {
		File root = APP.getDir("files", 0);
		assertTrue(Toolbox.checkAndCreateDirectory(root, "/pictures"));
		// The second call finds the folder already there and reports false.
		assertFalse(Toolbox.checkAndCreateDirectory(root, "/pictures"));
		assertTrue(Toolbox.checkFileExistence(root, "pictures"));
		assertFalse(Toolbox.checkFileExistence(root, "missing"));
		byte[] data = new byte[3000];
		// The last byte is nonzero so that a copy which loses its tail fails the comparison.
		data[2999] = 7;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Toolbox.copyFile(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void partnerListViewAdapterBindsTitleImageAndArrowFromTheirKeys() throws Exception {
		File image = new File(APP.getDir("images", 0), "valais.png");
		Files.copy(CONTENT.resolve("images/valais.png"), image.toPath());
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		rows.add(new HashMap<String, Object>(Map.of("PartnerSimpleListview_TextView", "Valais",
				"PartnerSimpleListview_Img", image.getPath(), "PartnerSimpleListview_Arrow", image.getPath())));
		rows.add(new HashMap<String, Object>(Map.of("PartnerSimpleListview_TextView", "Fribourg")));
		PartnerListViewAdpater adapter = new PartnerListViewAdpater(rows, APP);
		ListView parent = new ListView(APP);
		assertEquals(2, adapter.getCount());

		View row = adapter.getView(0, null, parent);
		assertEquals("Valais", ((TextView) row.findViewById(R.id.PartnerSimpleListview_Title)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.PartnerSimpleListview_Img);
		assertNotNull(picture.getDrawable());
		// The adapter sizes the picture to 100 pixels wide.
		assertEquals(100, picture.getLayoutParams().width);
		assertNotNull(((ImageView) row.findViewById(R.id.PartnerSimpleListview_Arrow)).getDrawable());

		View other = adapter.getView(1, null, parent);
		assertEquals("Fribourg", ((TextView) other.findViewById(R.id.PartnerSimpleListview_Title)).getText().toString());
		// With no image key, no drawable is set.
		assertNull(((ImageView) other.findViewById(R.id.PartnerSimpleListview_Img)).getDrawable());
		// A row passed back as convertView is reused and rebound, so the Valais picture must be
		// cleared and the arrow reset to arrowhead_right when their keys are missing.
		assertEquals(row, adapter.getView(1, row, parent));
		assertEquals("Fribourg", ((TextView) row.findViewById(R.id.PartnerSimpleListview_Title)).getText().toString());
		assertNull(picture.getDrawable());
		assertEquals(R.drawable.arrowhead_right,
				shadowOf(((ImageView) row.findViewById(R.id.PartnerSimpleListview_Arrow)).getDrawable()).getCreatedFromResId());
	}
}
