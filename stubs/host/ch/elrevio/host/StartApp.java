/*
 * The README's start command: the app started from its launcher under Robolectric, through the
 * splash to the main screen, printing each screen and the main screen's tabs.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package ch.elrevio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.boot();
		Activity screen = Device.launch(System.out);
		TabHost tabs = ((TabActivity) screen).getTabHost();
		TabHost.TabSpec spec;
		for (int i = 1; (spec = shadowOf(tabs).getSpecByTag("tab" + i)) != null; i++) {
			System.out.println("Tab " + i + ": " + shadowOf(spec).getIndicatorLabel() + " ("
					+ shadowOf(spec).getContentAsIntent().getComponent().getShortClassName() + ")");
		}
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (push != null) {
			Device.deliver(push);
			System.out.println("Push: registration id " + GCMRegistrar.getRegistrationId(screen) + " handed to the app, which sends it to RegisterV3");
		}
	}
}
