/*
 * Stand-in for the app's content service (PhoneAppService.asmx), which can't be had. It answers
 * from a folder per app id (stubs/content/<idphoneapp>): a file per method, <Method> or
 * <Method>.<language> where that variant exists, and the static files under /content/. It records
 * RegisterV3 calls and the mails of the SOAP SendEmail under target/service, where a run reads them
 * back. It listens on 127.0.0.1:80; the JVM hosts file stubs/hosts points phoneapp.example at it.
 */
package ch.elrevio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * handle routes each request by path: a POST under the service path goes to soap, which answers
 * only GetContentUrl, with the trimmed text of the app's file, and SendEmail, recorded without its
 * pwd field, and gives a SOAP fault with status 500 whenever it has no answer. Other calls under
 * the service path take the method from after the slash and their fields from the query;
 * RegisterV3 is recorded and answered OK, the rest are served through methodFile, which refuses an
 * app id or method that is not word characters. A /content/ path is normalized and answered 404
 * unless it stays inside CONTENT. Records are lines in query form that registrations and outbox
 * parse back with the same query decoder, and any exception while handling becomes status 500 with
 * its text.
 */
public final class ContentService {
	public static final Path CONTENT = Paths.get("stubs", "content");
	public static final Path RECORDS = Paths.get("target", "service");
	public static final Path REGISTRATIONS = RECORDS.resolve("registrations.txt");
	public static final Path OUTBOX = RECORDS.resolve("outbox.txt");
	private static final String SERVICE = "/WebServices/PhoneAppService.asmx";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static HttpServer server;

	private ContentService() {
	}

	public static void main(String[] args) throws IOException {
		if (!start()) {
			System.err.println("Port 80 is taken: is the content service already running?");
			System.exit(1);
		}
		System.out.println("Content service on http://127.0.0.1:80" + SERVICE + " (phoneapp.example), content from " + CONTENT.toAbsolutePath());
	}

	/** Starts the service in this JVM; false when another one already holds the port. */
	public static synchronized boolean start() throws IOException {
		if (server != null) {
			return true;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException ex) {
			return false;
		}
		server.createContext("/", ContentService::handle);
		server.start();
		return true;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The fields of every RegisterV3 call so far, oldest first. */
	public static List<Map<String, String>> registrations() throws IOException {
		return read(REGISTRATIONS);
	}

	/** The mails sent through SendEmail so far, oldest first. */
	public static List<Map<String, String>> outbox() throws IOException {
		return read(OUTBOX);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(SERVICE)) {
				soap(exchange);
			} else if (path.startsWith(SERVICE + "/")) {
				method(exchange, path.substring(SERVICE.length() + 1), query(exchange.getRequestURI().getRawQuery()));
			} else if (path.startsWith("/content/")) {
				Path file = CONTENT.resolve(path.substring("/content/".length())).normalize();
				replyFile(exchange, file.startsWith(CONTENT) ? file : null);
			} else {
				reply(exchange, 404, "Not found");
			}
		} catch (Exception ex) {
			reply(exchange, 500, String.valueOf(ex));
		}
	}

	private static void method(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
		if (method.equals("RegisterV3")) {
			record(REGISTRATIONS, query);
			reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><string>OK</string>");
			return;
		}
		replyFile(exchange, methodFile(query.get("idphoneapp"), method, query.get("language")));
	}

	/** The answer file of a method for an app, in the asked language where it has one. */
	private static Path methodFile(String app, String method, String language) {
		if (app == null || !app.matches("\\w+") || !method.matches("\\w+")) {
			return null;
		}
		Path folder = CONTENT.resolve(app);
		if (language != null && language.matches("\\w+") && Files.isRegularFile(folder.resolve(method + "." + language))) {
			return folder.resolve(method + "." + language);
		}
		return Files.isRegularFile(folder.resolve(method)) ? folder.resolve(method) : null;
	}

	private static void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element request;
		try (InputStream in = exchange.getRequestBody()) {
			request = firstElement(factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0));
		}
		Map<String, String> values = new LinkedHashMap<>();
		for (Node node = request.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				values.put(node.getLocalName(), node.getTextContent());
			}
		}
		String method = request.getLocalName();
		String result = null;
		if (method.equals("GetContentUrl")) {
			Path file = methodFile(values.get("idphoneapp"), method, null);
			result = file == null ? null : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
		} else if (method.equals("SendEmail")) {
			values.remove("pwd");
			record(OUTBOX, values);
			result = "true";
		}
		String body = result == null
				? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>No answer to " + escape(method) + "</faultstring></soap:Fault>"
				: "<" + method + "Response xmlns=\"" + escape(request.getNamespaceURI()) + "\"><" + method + "Result>" + escape(result)
						+ "</" + method + "Result></" + method + "Response>";
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		reply(exchange, result == null ? 500 : 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		throw new IllegalArgumentException("No SOAP request");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				values.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/** Appends one record, a line in query form. */
	private static synchronized void record(Path file, Map<String, String> values) throws IOException {
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> value : values.entrySet()) {
			line.append(line.length() == 0 ? "" : "&").append(URLEncoder.encode(value.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(value.getValue(), StandardCharsets.UTF_8));
		}
		Files.createDirectories(file.getParent());
		Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static List<Map<String, String>> read(Path file) throws IOException {
		List<Map<String, String>> records = new ArrayList<>();
		if (Files.exists(file)) {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				records.add(query(line));
			}
		}
		return records;
	}

	private static void replyFile(HttpExchange exchange, Path file) throws IOException {
		if (file == null || !Files.isRegularFile(file)) {
			reply(exchange, 404, "Not found");
		} else {
			send(exchange, 200, Files.readAllBytes(file));
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
