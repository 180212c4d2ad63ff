/*
 * Stand-in for the GCM client library, which no registry serves: a plain push service on this
 * device, with no network. register() hands the app a new registration id by starting its
 * GCMIntentService; the id is kept in the app's settings.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The stand-in push service is always present. */
	public static void checkDevice(Context context) {
	}

	/** The app must declare the service that receives its registration and messages. */
	public static void checkManifest(Context context) {
		Intent intent = serviceIntent(context, INTENT_REGISTRATION);
		if (context.getPackageManager().resolveService(intent, 0) == null) {
			throw new IllegalStateException("No service " + intent.getComponent().getClassName() + " in the manifest");
		}
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		context.startService(serviceIntent(context, INTENT_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, registrationId));
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static Intent serviceIntent(Context context, String action) {
		return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
