/*
 * Fetches a document from a URL, parses it with the platform DOM parser and turns each item
 * element into an XMLEntry of title, link, description and publication date. getFeeds opens and
 * closes the stream, then reads each field through text, which takes the first descendant with
 * that tag name and trims its text.
 */
package ch.elrevio.feedPlayer;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class FeedPlayer {

	//The feed's items in order, "" for a missing field; null when the document can't be read
	public static ArrayList<XMLEntry> getFeeds(String url) {
		try {
			InputStream in = new URL(url).openStream();
			NodeList items;
			try {
				items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
			} finally {
				// Runs even when parsing throws, so the stream is closed before the exception
				// reaches the catch below.
				in.close();
			}
			ArrayList<XMLEntry> entries = new ArrayList<XMLEntry>();
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				entries.add(new XMLEntry(text(item, "title"), text(item, "link"), text(item, "description"), text(item, "pubDate")));
			}
			return entries;
		} catch (Exception ex) {
			Log.e("FeedPlayer.java - getFeeds", String.valueOf(ex.getMessage()));
			return null;
		}
	}

	private static String text(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}
}
