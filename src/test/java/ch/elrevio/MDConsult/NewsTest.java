/*
 * Checks the news tab with the content service running and stopped: the listed feed and the pages
 * and images saved beside it, a saved page opened in a web view, a restart during the load, an
 * item without a page, FeedPlayer on missing fields and unreadable input, and the network alert
 * when the feed or the partner, team and sponsor sections are missing. Each test that stops the
 * service starts it again in a finally block.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.elrevio.feedPlayer.FeedPlayer;
import ch.elrevio.feedPlayer.XMLEntry;
import ch.elrevio.host.ContentService;
import ch.elrevio.host.Device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class NewsTest extends AppTest {
	/**
	 * Directory where the app saves the feed and each item's page and image; the tests read these
	 * files back.
	 */
	static final String NEWS = "/data/data/ch.elrevio.MDConsult/app_htmlnews/";

	/**
	 * Opens the news tab from a fresh start and waits until no progress dialog shows, so the list
	 * is filled.
	 */
	static ListView openNews() {
		Activity news = openTab(startApp(), "tab1");
		waitForSync();
		return (ListView) news.findViewById(R.id.listviewnews);
	}

	@Test
	public void newsTabListsTheFeedAndSavesEachPageAndImage() {
		ListView list = openNews();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("14.12.2026", ((TextView) row.findViewById(R.id.SimpleListview_Date)).getText().toString());
		assertEquals("Séance d'information", ((TextView) row.findViewById(R.id.SimpleListview_Description)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.SimpleListview_Img)).getDrawable());
		// The feed file plus one page and one image per item must each exist with content.
		for (String file : new String[] {"lastnews.htm", "news1.htm", "news2.htm", "news1.png", "news2.png"}) {
			assertTrue(file, new File(NEWS + file).length() > 0);
		}
	}

	@Test
	public void tappingANewsItemShowsItsSavedPageWhoseLinksStayInTheView() {
		ListView list = openNews();
		shadowOf(list).performItemClick(0);
		Activity page = Device.start(started((Activity) list.getContext()));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("file://" + NEWS + "news1.htm", shadowOf(web).getLastLoadedUrl());
		// A true result means the client handles the link itself, and the last loaded URL shows it
		// was loaded in the same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file://" + NEWS + "news2.htm"));
		assertEquals("file://" + NEWS + "news2.htm", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theTabStartedAgainDuringItsLoadListsEachItemOnce() {
		Activity news = openTab(startApp(), "tab1");
		// Calls onStart a second time on the same activity before the load is waited for; a count
		// of 2 shows no item was added twice.
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(news);
		waitForSync();
		assertEquals(2, ((ListView) news.findViewById(R.id.listviewnews)).getAdapter().getCount());
	}

	@Test
	public void anItemWithoutAPageIsListedAndATapOnItOpensNothing() throws Exception {
		Activity main = startApp();
		// With the service stopped, the tab lists the feed written below into the news directory.
		ContentService.stop();
		try {
			Files.createDirectories(Paths.get(NEWS));
			Files.write(Paths.get(NEWS, "lastnews.htm"), "<rss><channel><item><title>Sans page</title><pubDate>01.12.2026</pubDate></item></channel></rss>"
					.getBytes(StandardCharsets.UTF_8));
			Activity news = openTab(main, "tab1");
			waitForSync();
			ListView list = (ListView) news.findViewById(R.id.listviewnews);
			assertEquals(1, list.getAdapter().getCount());
			shadowOf(list).performItemClick(0);
			// The item has no link element, so the tap starts no activity.
			assertNull(started(news));
		} finally {
			ContentService.start();
		}
	}

	@Test
	public void theFeedGivesEmptyFieldsForMissingOnesAndNullWhenUnreadable() throws Exception {
		File feed = new File(RuntimeEnvironment.getApplication().getDataDir(), "feed.xml");
		Files.write(feed.toPath(), "<rss><channel><item><title>Seul</title></item></channel></rss>".getBytes(StandardCharsets.UTF_8));
		// getFeeds reads the file through a file URL; the single item has a title but no link or
		// date.
		List<XMLEntry> entries = FeedPlayer.getFeeds("file://" + feed.getPath());
		assertEquals(1, entries.size());
		assertEquals("Seul", entries.get(0).getTitle());
		assertEquals("", entries.get(0).getLink());
		assertEquals("", entries.get(0).getPubDate());
		Files.write(feed.toPath(), "Not found".getBytes(StandardCharsets.UTF_8));
		// Text that is not XML makes the parser throw, and getFeeds turns that into null.
		assertNull(FeedPlayer.getFeeds("file://" + feed.getPath()));
	}

	/** The "network unavailable" alert on show, or null. */
	static AlertDialog networkAlert() {
		// Alerts are matched by their message, so only the one with this resource text counts.
		String message = RuntimeEnvironment.getApplication().getString(R.string.application_networks_unavailable_db_msg);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getMessage gives a CharSequence, so String.valueOf turns it into a String that
			// equals can compare with the resource text.
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void withoutAFeedTheListStaysEmptyTheProgressGoesAndTheNetworkAlertShows() throws Exception {
		Activity main = startApp();
		ContentService.stop();
		try {
			Activity news = openTab(main, "tab1");
			waitForSync();
			assertEquals(0, ((ListView) news.findViewById(R.id.listviewnews)).getAdapter().getCount());
			assertNotNull(networkAlert());
		} finally {
			ContentService.start();
		}
	}

	@Test
	public void partnersCollaboratorsAndSponsorsShowTheNetworkAlertOnContentWithoutTheirSections() throws Exception {
		Activity main = startApp();
		ContentService.stop();
		try {
			// Each of the three sections holds JSON with nothing but an empty other array, so no
			// tab finds its own list in it.
			StringBuilder content = new StringBuilder("<content>\n");
			for (String section : new String[] {"partnerLists", "teamMembers", "sponsorsList"}) {
				content.append("<" + section + "><![CDATA[\n{\"other\":[]}\n]]></" + section + ">\n");
			}
			Files.createDirectories(Paths.get(PartnersTest.CONTENT));
			Files.write(Paths.get(PartnersTest.CONTENT, "contentxml.htm"), content.append("</content>\n").toString().getBytes(StandardCharsets.UTF_8));
			for (String tab : new String[] {"tab2", "tab3", "tab5"}) {
				openTab(main, tab);
				// Each tab must raise the alert, and the positive button must dismiss it before
				// the next tab opens, or the next wait would see the old alert.
				Device.waitFor(() -> networkAlert() != null);
				networkAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				Device.waitFor(() -> networkAlert() == null);
			}
		} finally {
			ContentService.start();
		}
	}
}
