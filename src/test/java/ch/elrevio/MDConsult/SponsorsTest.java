/*
 * Drives the sponsors tab under Robolectric and checks the grid, a sponsor's page and its gallery.
 * openSponsors opens the tab tagged tab5 and returns its grid. openSponsor clicks one cell and
 * builds the activity that click started, through Device.start. checkGallery then does the same
 * for the page's first image. Each test opens the tab anew and relies on a fixed order of three
 * sponsors: position 0 has two images, 1 has one, and 2 has no logo and an https site.
 */
package ch.elrevio.MDConsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.elrevio.host.Device;

import org.junit.Test;

public class SponsorsTest extends AppTest {

	static GridView openSponsors() {
		// tab5 is the Sponsors tab by StartTest's mapping; waitForSync runs before the grid is
		// read, so the adapter counts below see the grid after the sync.
		Activity sponsors = openTab(startApp(), "tab5");
		waitForSync();
		return (GridView) sponsors.findViewById(R.id.sponsorTable);
	}

	static Activity openSponsor(GridView grid, int position) {
		// performItemClick needs a view, so getView with a null convertView builds a fresh cell;
		// the position doubles as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// The click only asks for the sponsor page; started reads that request from the grid's own
		// activity (its context), and Device.start builds, starts and shows it.
		return Device.start(started((Activity) grid.getContext()));
	}

	/** Taps the sponsor's first image and checks the gallery it opens, then closes it. */
	static void checkGallery(Activity sponsor, int images) {
		sponsor.findViewById(R.id.Sponsor_Image1).performClick();
		Activity gallery = Device.start(started(sponsor));
		Gallery pictures = (Gallery) gallery.findViewById(R.id.gallery);
		assertEquals(images, pictures.getAdapter().getCount());
		((ViewGroup) pictures.getParent()).getChildAt(1).performClick();
		// The gallery's parent's second child is tapped as its close control, which must finish
		// the gallery activity.
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void theGridShowsEachLogoAndTheEmptyLogoWhereThereIsNoneAndAnHttpsSiteOpensAsGiven() {
		GridView grid = openSponsors();
		// Three sponsors are expected; the drawable of the logoless cell can't be compared
		// directly, so its shadow's creating resource id must be emptylogo.
		assertEquals(3, grid.getAdapter().getCount());
		assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
		ImageView none = (ImageView) grid.getAdapter().getView(2, null, grid);
		assertEquals(R.drawable.emptylogo, shadowOf(none.getDrawable()).getCreatedFromResId());
		Activity sponsor = openSponsor(grid, 2);
		sponsor.findViewById(R.id.sponsor_web).performClick();
		// The https address must reach the browser intent unchanged, next to the http ones kept in
		// the other tests.
		assertEquals("https://www.club-sportif.example", started(sponsor).getDataString());
	}

	@Test
	public void aSponsorWithOneImageShowsItsPageButtonsAndGallery() {
		Activity sponsor = openSponsor(openSponsors(), 1);
		assertEquals("Boulangerie Moret", ((TextView) sponsor.findViewById(R.id.textSponsorName)).getText().toString());
		assertNotNull(((ImageView) sponsor.findViewById(R.id.Sponsor_Image)).getDrawable());
		assertNotNull(((ImageView) sponsor.findViewById(R.id.Sponsor_Image1)).getDrawable());
		// The page text is checked through the last loadData call on the WebView, since
		// Robolectric renders nothing.
		assertTrue(shadowOf((WebView) sponsor.findViewById(R.id.webActivity)).getLastLoadData().data.contains("Pain au levain"));
		sponsor.findViewById(R.id.sponsor_phone).performClick();
		assertEquals("tel:+41270000402", started(sponsor).getDataString());
		sponsor.findViewById(R.id.sponsor_map).performClick();
		// The space before the closing parenthesis is part of the expected geo query: lat,lon then
		// name, address.
		assertEquals("geo:0,0?q=46.1000,7.0700 (Boulangerie Moret, Rue du Bourg 12, 1920 Martigny )", started(sponsor).getDataString());
		sponsor.findViewById(R.id.sponsor_web).performClick();
		assertEquals("http://www.boulangerie-moret.example", started(sponsor).getDataString());
		checkGallery(sponsor, 1);
	}

	@Test
	public void aSponsorWithTwoImagesShowsBothInTheGallery() {
		Activity sponsor = openSponsor(openSponsors(), 0);
		assertTrue(shadowOf((WebView) sponsor.findViewById(R.id.webActivity)).getLastLoadData().data.contains("L'atelier"));
		sponsor.findViewById(R.id.sponsor_web).performClick();
		assertEquals("http://www.garage-rhone.example", started(sponsor).getDataString());
		checkGallery(sponsor, 2);
	}
}
