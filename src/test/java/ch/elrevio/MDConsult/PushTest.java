/*
 * Checks push handling: the first start queues a request to GCMIntentService whose delivery leads
 * to a RegisterV3 call with the token, device UUID and fixed fields, a later start resends the
 * stored token without a new request, the options menu shows and changes the active flag, and
 * messages post one notification. Registrations are read back from the content service, and each
 * wait is for their count to pass a known value.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import ch.elrevio.common.DeviceUuidFactory;
import ch.elrevio.host.ContentService;
import ch.elrevio.host.Device;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {
	static final Context APP = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the checked IOException so the helper can be used inside waitFor lambdas.
	 */
	static List<Map<String, String>> registrations() {
		try {
			return ContentService.registrations();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** Waits for the next RegisterV3 call after the given count, and returns it. */
	static Map<String, String> nextRegistration(int count) {
		Device.waitFor(() -> registrations().size() > count);
		// Indexing by the earlier count picks the first registration made after it, not an older
		// one.
		return registrations().get(count);
	}

	static Activity startRegistered() {
		Activity main = startApp();
		int count = registrations().size();
		// Delivers the service request the start queued, so registration happens before the test
		// goes on.
		Device.deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		nextRegistration(count);
		return main;
	}

	@Test
	public void theFirstStartRegistersTheDeviceAndTheNextResendsTheStoredId() {
		int count = registrations().size();
		startApp();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), request.getComponent().getClassName());
		Device.deliver(request);
		Map<String, String> first = nextRegistration(count);
		String token = GCMRegistrar.getRegistrationId(APP);
		assertTrue(token.length() > 0);
		assertEquals(token, first.get("devicetoken"));
		// iddevice is the UUID DeviceUuidFactory keeps in settings, so a new factory reads the
		// same value.
		assertEquals(new DeviceUuidFactory(APP).getDeviceUuid().toString(), first.get("iddevice"));
		assertEquals("robolectric", first.get("name"));
		assertTrue(first.get("ipaddress").length() > 0);
		String[][] expected = {{"idphoneapp", "49"}, {"devicetype", "2"}, {"language", "en"}, {"options", ""}, {"active", "1"}};
		for (String[] field : expected) {
			assertEquals(field[0], field[1], first.get(field[0]));
		}

		settings().edit().putString("appl_pushactive", "0").commit();
		startApp();
		// With a token already stored, the second start queues no service request yet still
		// registers, sending active as 0 from the stored setting.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		Map<String, String> next = nextRegistration(count + 1);
		assertEquals(token, next.get("devicetoken"));
		assertEquals(first.get("iddevice"), next.get("iddevice"));
		assertEquals("0", next.get("active"));
	}

	/** The options menu as the window builds it when the user opens it. */
	static Menu openMenu(Activity main) {
		Menu menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void theMenuShowsTheStateAndAChangeIsStoredAndSent() {
		Activity main = startRegistered();
		Menu menu = openMenu(main);
		assertTrue(menu.findItem(1001).isChecked());
		int count = registrations().size();

		// Selecting 1002 stores 0 and 1001 stores 1, and each change is sent in a new
		// registration.
		main.onOptionsItemSelected(menu.findItem(1002));
		assertEquals("0", settings().getString("appl_pushactive", null));
		assertEquals("0", nextRegistration(count).get("active"));
		// Choosing 1002 again while already 0 sends nothing, so only two registrations follow: the
		// switch to 0 and back to 1.
		main.onOptionsItemSelected(menu.findItem(1002));
		main.onOptionsItemSelected(menu.findItem(1001));
		assertEquals("1", settings().getString("appl_pushactive", null));
		assertEquals("1", nextRegistration(count + 1).get("active"));
		assertEquals(count + 2, registrations().size());

		settings().edit().putString("appl_pushactive", "0").commit();
		// The menu is rebuilt from settings, so changing the setting directly flips which item is
		// checked.
		menu = openMenu(main);
		assertFalse(menu.findItem(1001).isChecked());
		assertTrue(menu.findItem(1002).isChecked());
	}

	@Test
	public void aMessagePostsOneNotificationThatOpensTheMainScreen() {
		for (String message : new String[] {"Première nouvelle", "Seconde nouvelle"}) {
			Device.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(APP, GCMIntentService.class).putExtra("message", message));
		}
		List<Notification> posted = shadowOf((NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Both messages share one notification, which shows the later text and opens the main
		// activity.
		assertEquals(1, posted.size());
		assertEquals("MDConsult", shadowOf(posted.get(0)).getContentTitle().toString());
		assertEquals("Seconde nouvelle", shadowOf(posted.get(0)).getContentText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
