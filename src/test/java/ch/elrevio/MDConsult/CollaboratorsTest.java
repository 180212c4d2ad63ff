/*
 * Checks the team tab: once its load ends the list holds three people, each row's map carries a
 * title, a comment and a local image path whose file was saved. A tap on a row opens a person
 * screen whose buttons start a dial or a mail intent.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import ch.elrevio.host.Device;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class CollaboratorsTest extends AppTest {

	@Test
	public void theTeamIsListedAndEachPersonCanBeCalledOrMailed() {
		Activity team = openTab(startApp(), "tab3");
		waitForSync();
		ListView list = (ListView) team.findViewById(R.id.listviewCouncils);
		assertEquals(3, list.getAdapter().getCount());
		Map<?, ?> favre = (Map<?, ?>) list.getItemAtPosition(1);
		assertEquals("Marc Favre", favre.get("title"));
		assertEquals("Conseiller", favre.get("comment"));
		assertEquals(ApplConstants.XML_PATH + "/t_favre.png", favre.get("image"));
		// The image value is a path inside the app's XML directory, and the file must already
		// exist there after the load.
		assertTrue(new File(ApplConstants.XML_PATH + "/t_favre.png").exists());

		shadowOf(list).performItemClick(1);
		Activity person = Device.start(started(team));
		// For the second row the mobile button is gone; for the first row, opened at 400, the same
		// button dials.
		assertEquals(View.GONE, person.findViewById(R.id.advisor_mobile).getVisibility());
		person.findViewById(R.id.advisor_phone).performClick();
		assertEquals("tel:+41210000302", started(person).getDataString());
		person.findViewById(R.id.advisor_email).performClick();
		assertEquals("marc.favre@mdconsult.example", started(person).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		shadowOf(list).performItemClick(0);
		person = Device.start(started(team));
		person.findViewById(R.id.advisor_mobile).performClick();
		assertEquals("tel:+41790000301", started(person).getDataString());
	}
}
