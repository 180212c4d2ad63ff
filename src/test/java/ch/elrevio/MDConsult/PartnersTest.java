/*
 * Checks the partners tab and what opens from it: the access code dialog (cancel, back, a wrong
 * and a right code, the code kept in settings, no dialog when none is configured), the canton list
 * and its saved images, a canton's categories, the section adapter's headers and click mapping,
 * and the partner dialog's map, phone, mail, web and close buttons. Helpers find the code dialog
 * by its entry field, answer it, then wait for loading to end.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.elrevio.host.ContentService;
import ch.elrevio.host.Device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class PartnersTest extends AppTest {
	/**
	 * Directory holding the content file and its saved images; NewsTest writes its own content
	 * file here too.
	 */
	static final String CONTENT = "/data/data/ch.elrevio.MDConsult/app_contentxml/";

	/** The access code dialog on show, or null. */
	static Dialog codeDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The code dialog is recognised by holding the code_entry field, whatever its class.
			if (dialog.isShowing() && dialog.findViewById(R.id.code_entry) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Opens the Partners tab and answers its code dialog. */
	static Activity openPartners(Activity main, String code) {
		Activity partners = openTab(main, "tab2");
		answerCode(code);
		return partners;
	}

	static void answerCode(String code) {
		// Waits until the dialog shows before typing, then btnClose sends the code and waitForSync
		// lets the list load end.
		Device.waitFor(() -> codeDialog() != null);
		Dialog dialog = codeDialog();
		((EditText) dialog.findViewById(R.id.code_entry)).setText(code);
		dialog.findViewById(R.id.btnClose).performClick();
		waitForSync();
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	static String row(ListView list, int position, String key) {
		// Rows are maps, so the value is read by key and turned to text.
		return ((Map<?, ?>) list.getItemAtPosition(position)).get(key).toString();
	}

	@Test
	public void cancelOrBackHideTheListAndAWrongCodeShowsTheErrorThenTheRightOneShowsEachCantonOnceAndIsRemembered() {
		Activity partners = openTab(startApp(), "tab2");
		Device.waitFor(() -> codeDialog() != null);
		codeDialog().findViewById(R.id.btnCancel).performClick();
		waitForSync();
		// Calling onStart again brings the dialog back after cancel; the same is done after back
		// and after the wrong code.
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(partners);
		Device.waitFor(() -> codeDialog() != null);
		codeDialog().onBackPressed();
		waitForSync();
		// Neither cancel nor back gives the list an adapter.
		assertNull(list(partners, R.id.listviewCantons).getAdapter());

		ShadowInstrumentation.getInstrumentation().callActivityOnStart(partners);
		answerCode("0000");
		// A wrong code shows this toast and still leaves the list without an adapter.
		assertEquals("Code d'accès incorrect", ShadowToast.getTextOfLatestToast());
		assertNull(list(partners, R.id.listviewCantons).getAdapter());

		ShadowInstrumentation.getInstrumentation().callActivityOnStart(partners);
		answerCode("4711");
		ListView cantons = list(partners, R.id.listviewCantons);
		// Two cantons, each listed once although the tab has started several times in this test.
		assertEquals(2, cantons.getAdapter().getCount());
		assertEquals("Valais", row(cantons, 0, "name"));
		assertEquals(CONTENT + "fribourg.png", row(cantons, 1, "image"));
		assertTrue(new File(CONTENT + "fribourg.png").exists());
		// The accepted code is kept under enteredcode, which is why the fresh start below shows no
		// dialog.
		assertEquals("4711", settings().getString("enteredcode", null));

		partners = openTab(startApp(), "tab2");
		waitForSync();
		assertNull(codeDialog());
		assertEquals(2, list(partners, R.id.listviewCantons).getAdapter().getCount());
	}

	@Test
	public void withNoCodeConfiguredTheListShows() {
		Activity main = startApp();
		// An empty appl_email2 setting means no code is configured, so the list shows without a
		// dialog.
		settings().edit().putString("appl_email2", "").commit();
		Activity partners = openTab(main, "tab2");
		waitForSync();
		assertNull(codeDialog());
		assertEquals(2, list(partners, R.id.listviewCantons).getAdapter().getCount());
	}

	@Test
	public void aCantonOrAPartnerWithoutAnImageIsListedWithTheOthers() throws Exception {
		Activity main = startApp();
		settings().edit().putString("appl_email2", "").commit();
		ContentService.stop();
		try {
			// Format for one partner with a name, an image URL and an address; the first partner
			// below gets an empty image URL.
			String partner = "{\"name\": \"%s\", \"imagePath\": \"%s\", \"address\": \"Rue 1\"}";
			String jura = "{\"name\": \"Jura\", \"imagePath\": \"\", \"categories\": [{\"name\": \"Banques\", \"partners\": ["
					+ String.format(partner, "Sans image", "") + "]}, {\"name\": \"Notaires\", \"partners\": ["
					+ String.format(partner, "Notaire", "http://phoneapp.example/content/49/images/p_lac.png") + "]}]}";
			String valais = "{\"name\": \"Valais\", \"imagePath\": \"http://phoneapp.example/content/49/images/valais.png\", \"categories\": []}";
			Files.createDirectories(Paths.get(CONTENT));
			// The JSON sits in a CDATA section inside partnerLists, under the partnersLists key.
			Files.write(Paths.get(CONTENT, "contentxml.htm"), ("<content>\n<partnerLists><![CDATA[\n{\"partnersLists\":[" + jura + ", " + valais
					+ "]}\n]]></partnerLists>\n</content>\n").getBytes(StandardCharsets.UTF_8));
			Activity partners = openTab(main, "tab2");
			waitForSync();
			ListView cantons = list(partners, R.id.listviewCantons);
			assertEquals(2, cantons.getAdapter().getCount());
			shadowOf(cantons).performItemClick(0);
			Activity categories = Device.start(started(partners));
			waitForSync();
			// Both of Jura's categories are listed although one partner and the canton itself have
			// no image.
			assertEquals(2, list(categories, R.id.listviewRubriques).getAdapter().getCount());
		} finally {
			ContentService.start();
		}
	}

	/** Enters the right code and taps the second canton. */
	static Activity openFribourg() {
		ListView cantons = list(openPartners(startApp(), "4711"), R.id.listviewCantons);
		shadowOf(cantons).performItemClick(1);
		// The canton list's context is the partners activity, whose next started intent opens the
		// categories.
		Activity categories = Device.start(started((Activity) cantons.getContext()));
		waitForSync();
		return categories;
	}

	@Test
	public void aCantonListsItsOwnCategoriesWithThePartnersImages() {
		Activity categories = openFribourg();
		assertEquals("Fribourg", ((TextView) categories.findViewById(R.id.textTitle)).getText().toString());
		ListView list = list(categories, R.id.listviewRubriques);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Banques", row(list, 0, "category"));
		assertEquals("Notaires", row(list, 1, "category"));
		// PartnersRubriquesActivity keeps a static listItem, which holds four entries once this
		// canton has loaded.
		assertEquals(4, PartnersRubriquesActivity.listItem.size());
		assertTrue(new File(CONTENT + "p_lac.png").exists());
	}

	@Test
	public void theSectionAdapterPutsAHeaderBeforeEachRunOfOneSectionAndPassesRowClicksOn() {
		// Sections A, A, B give one header before the two A rows and one before the B row.
		SectionListItem[] items = new SectionListItem[3];
		String[] sections = {"A", "A", "B"};
		for (int i = 0; i < 3; i++) {
			items[i] = new SectionListItem(sections[i], "Partenaire " + i, "", "", "", "", "", "", "", "", "");
		}
		Activity activity = Robolectric.setupActivity(Activity.class);
		SectionListAdapter adapter = new SectionListAdapter(activity.getLayoutInflater(),
				new ArrayAdapter<SectionListItem>(activity, android.R.layout.simple_list_item_1, items));
		ListView list = new ListView(activity);
		// Positions run 0 header A, 1 item 0, 2 item 1, 3 header B, 4 item 2, so five in all.
		assertEquals(5, adapter.getCount());
		assertEquals("B", ((TextView) adapter.getView(3, null, list).findViewById(R.id.listTextView)).getText().toString());
		assertEquals(items[2], adapter.getItem(4));
		int[] clicked = {-1};
		adapter.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		// Position 3 is a header, so the listener is not called and clicked stays -1.
		adapter.onItemClick(list, null, 3, 3);
		assertEquals(-1, clicked[0]);
		adapter.onItemClick(list, null, 4, 4);
		// Position 4 maps to index 2 in the linked adapter, and that index is what the listener
		// gets.
		assertEquals(2, clicked[0]);
	}

	@Test
	public void aCategoryListsItsPartnersUnderOneHeaderAndEachOpensItsDialog() {
		Activity categories = openFribourg();
		shadowOf(list(categories, R.id.listviewRubriques)).performItemClick(0);
		Activity partners = Device.start(started(categories));

		ListView list = list(partners, R.id.section_list_view);
		// One header plus the category's two partners.
		assertEquals(3, list.getAdapter().getCount());
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Banques", ((TextView) header.findViewById(R.id.listTextView)).getText().toString());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("Banque de la Sarine", ((TextView) first.findViewById(R.id.title_view)).getText().toString());
		assertEquals("Crédits et placements", ((TextView) first.findViewById(R.id.name_view)).getText().toString());

		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(list).performItemClick(0);
		// A tap on the header opens no dialog, so the latest dialog is unchanged.
		assertEquals(before, ShadowDialog.getLatestDialog());

		shadowOf(list).performItemClick(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The partner at position 2 has its map button hidden; a tap on phone dials and closes the
		// dialog.
		assertEquals(View.GONE, dialog.findViewById(R.id.partner_map).getVisibility());
		dialog.findViewById(R.id.partner_phone).performClick();
		assertEquals("tel:+41260000202", started(partners).getDataString());
		assertFalse(dialog.isShowing());

		shadowOf(list).performItemClick(1);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.partner_map).performClick();
		// The map query holds latitude, longitude and, in parentheses, the partner's name and
		// address.
		assertEquals("geo:0,0?q=46.8065,7.1619 (Banque de la Sarine, Boulevard de Pérolles 1, 1700 Fribourg )", started(partners).getDataString());
		dialog.findViewById(R.id.partner_mail).performClick();
		Intent mail = started(partners);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@banque-sarine.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		dialog.findViewById(R.id.partner_web).performClick();
		assertEquals("http://www.banque-sarine.example", started(partners).getDataString());

		// Reopening the row and pressing close hides the dialog.
		shadowOf(list).performItemClick(1);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}
}
