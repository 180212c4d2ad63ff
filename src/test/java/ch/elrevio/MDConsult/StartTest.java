/*
 * Checks the app's start under Robolectric: startApp goes through the splash to MainActivity,
 * whose five tabs must carry fixed tags, labels and activity classes. The splash is expected to
 * store the service's application details in settings under appl_* keys and a version, and keep
 * them when the ContentService is stopped. ApplicationDetail.Initialize is tested on its own with
 * short and full field lists. A last test checks the committed R numbers against the resource
 * table.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.TabHost;

import ch.elrevio.common.ApplicationDetail;
import ch.elrevio.host.ContentService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void launcherGoesThroughTheSplashToTheFiveTabs() {
		Activity main = startApp();
		assertTrue(main instanceof MainActivity);
		String[] labels = {"Actualités", "Partenaires", "Collaborateurs", "Contact", "Sponsors"};
		Class<?>[] tabs = {NewsActivity.class, PartnersListsActivity.class, CollaboratorsActivity.class, ContactActivity.class, SponsorsActivity.class};
		// Tags run tab1 to tab5, so index i maps to tag "tab" + (i + 1); i = 4 gives tab5, the
		// Sponsors tab that SponsorsTest opens.
		for (int i = 0; i < 5; i++) {
			TabHost.TabSpec spec = shadowOf(((MainActivity) main).getTabHost()).getSpecByTag("tab" + (i + 1));
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(tabs[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// "7" is the appl_version the service sends, as the next test expects.
		assertEquals("7", settings().getString("version", null));
	}

	@Test
	public void splashStoresTheAppDetailsFromTheService() {
		startApp();
		String[][] expected = {{"appl_version", "7"}, {"appl_idphoneapp", "49"}, {"appl_name", "MDConsult"},
				{"appl_contenturl", "http://phoneapp.example/content/49/"}, {"appl_email", "info@mdconsult.example"},
				{"appl_email2", "4711"}, {"appl_address", "Place de la Gare 1, 1950 Sion"}, {"appl_phone", "+41210000000"},
				{"appl_phone2", "+41210000001"}, {"appl_url", "http://www.mdconsult.example"},
				{"appl_longitude", "7.3606"}, {"appl_latitude", "46.2331"}};
		for (String[] setting : expected) {
			// The key doubles as the assertion message, so a failure names the setting that
			// differs.
			assertEquals(setting[0], setting[1], settings().getString(setting[0], null));
		}
	}

	@Test
	public void withTheServiceDownTheStoredDetailsStayAndTheMainScreenOpens() throws Exception {
		startApp();
		// Setting version to 8 before a run without the service shows that the splash neither
		// resets nor overwrites it when its call fails.
		settings().edit().putString("version", "8").commit();
		// The try/finally restarts the service so that later tests in the same JVM still find it
		// on port 80.
		ContentService.stop();
		try {
			assertTrue(startApp() instanceof MainActivity);
		} finally {
			ContentService.start();
		}
		assertEquals("4711", settings().getString("appl_email2", null));
		assertEquals("8", settings().getString("version", null));
	}

	@Test
	public void detailsAreASuccessOnlyWhenEveryFieldCame() {
		ApplicationDetail details = new ApplicationDetail();
		// Three fields only: the id is still taken from the second one, and the missing latitude
		// reads as an empty string, not null.
		details.Initialize("7;49;MDConsult".split(";"));
		assertNotEquals("success", details.message);
		assertEquals("49", details.idphoneapp);
		assertEquals("", details.latitude);
		// split keeps empty fields between separators, so this gives twelve entries with the
		// sixth, email2, empty; latitude is the twelfth, 46.2.
		details.Initialize("7;49;MDConsult;u;e;;a;p;p2;w;7.3;46.2".split(";"));
		assertEquals("success", details.message);
		assertEquals("", details.email2);
		assertEquals("46.2", details.latitude);
	}

	/** The committed R.java numbers are the ones aapt gave the resources. */
	@Test
	public void resourceIdsMatchTheCommittedR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// Both R classes are looked up under the app package, so the common library's ids must
		// match those in the app's own table.
		for (Class<?> r : new Class<?>[] {R.class, ch.elrevio.common.R.class}) {
			for (Class<?> type : r.getDeclaredClasses()) {
				for (Field field : type.getFields()) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
							resources.getIdentifier(field.getName(), type.getSimpleName(), "ch.elrevio.MDConsult"));
				}
			}
		}
	}
}
