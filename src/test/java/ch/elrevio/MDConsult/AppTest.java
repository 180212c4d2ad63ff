package ch.elrevio.MDConsult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;

import ch.elrevio.host.Device;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A fresh install on a device with the content service running; the app starts as from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void boot() throws Exception {
		Device.boot();
	}

	static Activity startApp() {
		return Device.launch(new PrintStream(OutputStream.nullOutputStream()));
	}

	/** The activity of a main screen's tab, started from its tab spec as the tab host starts it. */
	static Activity openTab(Activity main, String tag) {
		Intent intent = shadowOf(shadowOf(((TabActivity) main).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Device.start(intent);
	}

	/** Waits until no progress dialog shows. */
	static void waitForSync() {
		Device.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MDConsult", 0);
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
