/*
 * Stand-in for kSOAP2 (see org.ksoap2.SoapEnvelope): posts the envelope with its SOAPAction and
 * takes the result element's text as the response; a fault or an HTTP error throws.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			Element body = null;
			if (in != null) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					body = (Element) factory.newDocumentBuilder().parse(in)
							.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
				} catch (Exception ex) {
					body = null;
				} finally {
					in.close();
				}
			}
			Element answer = body == null ? null : firstElement(body);
			if (answer != null && "Fault".equals(answer.getLocalName())) {
				Node reason = answer.getElementsByTagName("faultstring").item(0);
				throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
			}
			if (status != HttpURLConnection.HTTP_OK || answer == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			Element result = firstElement(answer);
			// A result element becomes a SoapPrimitive of all its text, even when nested, where
			// kSOAP2 would build a SoapObject.
			envelope.bodyIn = result == null ? null
					: new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
		} finally {
			connection.disconnect();
		}
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}
}
