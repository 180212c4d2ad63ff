/*
 * Holds one feed item's four text fields, set once by the constructor and read through getters;
 * FeedPlayer passes an empty string, not null, for a field the item lacks.
 */
package ch.elrevio.feedPlayer;

/**
 * One item of an RSS feed.
 */
public class XMLEntry {
	private final String title;
	private final String link;
	private final String description;
	private final String pubDate;

	public XMLEntry(String title, String link, String description, String pubDate) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getPubDate() {
		return pubDate;
	}
}
