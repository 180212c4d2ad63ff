/*
 * Drives the contact tab's buttons: phone and plan each open a dialog whose two buttons start a
 * dial or a map intent, while mail and website start their intents directly. The expected values
 * come from the application details the app has stored.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ContactTest extends AppTest {

	/**
	 * Clicks a button and returns the newest dialog, which is the one that click opened.
	 */
	static Dialog open(Activity contact, int button) {
		contact.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void contactButtonsCallShowMailAndOpenTheStoredDetails() {
		Activity contact = openTab(startApp(), "tab4");

		Dialog phones = open(contact, R.id.contact_phone);
		phones.findViewById(R.id.btnPhone1).performClick();
		assertEquals("tel:+41210000000", started(contact).getDataString());
		// A choice in the phone dialog also closes it, so the second number is chosen from a newly
		// opened dialog.
		assertFalse(phones.isShowing());
		open(contact, R.id.contact_phone).findViewById(R.id.btnPhone2).performClick();
		assertEquals("tel:+41000000000", started(contact).getDataString());

		Dialog places = open(contact, R.id.contact_plan);
		places.findViewById(R.id.btnPhone1).performClick();
		// Map intents use a geo URI whose query holds latitude, longitude and a label in
		// parentheses.
		assertEquals("geo:0,0?q=46.2331,7.3606(Example Office, Sample Street 1, 1000 Sampletown)", started(contact).getDataString());
		places.findViewById(R.id.btnPhone2).performClick();
		assertEquals("geo:0,0?q=46.103541,7.079602(Example Office, Sample Road 2, 2000 Othertown)", started(contact).getDataString());

		contact.findViewById(R.id.contact_email).performClick();
		Intent mail = started(contact);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@mdconsult.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		contact.findViewById(R.id.contact_website).performClick();
		assertEquals("http://www.mdconsult.example", started(contact).getDataString());
	}
}
