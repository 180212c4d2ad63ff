/*
 * The device's part of a run under Robolectric, which hosts the app (a stand-in for the phone, not
 * part of the app): it starts the content service, links /data/data/<package>, which the app reads
 * directly, to the app's data folder, drives the main looper and starts what the app asks for.
 */
package ch.elrevio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Device {
	private static final long TIMEOUT_MS = 20000;

	private Device() {
	}

	/** Starts the content service, when none runs, and links the app's data folder. */
	public static void boot() throws IOException {
		ContentService.start();
		Context app = RuntimeEnvironment.getApplication();
		Path link = Paths.get("/data/data", app.getPackageName());
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, app.getDataDir().toPath());
	}

	/** Starts the app from its launcher and follows its screens to the main one (tabs), printing each. */
	public static Activity launch(PrintStream out) {
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		out.println("Screen: " + screen.getClass().getSimpleName());
		while (!(screen instanceof TabActivity)) {
			screen = next(screen);
			out.println("Screen: " + screen.getClass().getSimpleName());
		}
		return screen;
	}

	/** Runs the main looper until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	/** Starts the activity the given one asks for, once it asks. */
	public static Activity next(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	/** Creates, starts and shows the activity an intent names. */
	public static Activity start(Intent intent) {
		return Robolectric.buildActivity(component(intent, Activity.class), intent).setup().get();
	}

	/** Hands an intent to the service it names and waits until the service has handled it. */
	public static Service deliver(Intent intent) {
		Service service = Robolectric.buildService(component(intent, Service.class), intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	private static <T> Class<? extends T> component(Intent intent, Class<T> type) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
		} catch (ClassNotFoundException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
}
