/*
 * Drives the Promo and News tabs of FragTabActivity under Robolectric and checks what each screen
 * shows after taps and back presses. open builds a tabbar application with two modules, installs
 * it through BaseFragment.setApplication and starts the activity, and every test calls it first
 * because activity and fm stay null until then. The helpers find the fragment currently in
 * realtabcontent and read its views, wait for a list adapter to appear, tap rows and read the HTML
 * last loaded into the story WebView. popAll empties the back stack after each test so the details
 * screen and its map are torn down before the next one.
 */
package com.tallelin.appid3774.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.TestSupport;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.entities.PromoItem;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Promo module (list, details with address, marker and directions, redeem) and the News module
 * (list, story page), each as a tab of the tab shell, on the cloud stand-in's playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoNewsTest extends TestSupport {

	/**
	 * Set by open; popAll and every helper read them, so they rely on open having run in the test.
	 */
	private FragTabActivity activity;
	private FragmentManager fm;

	/** Opens the tab shell with a Promo tab (its playlist promoSource) and a News tab (400). */
	private void open(String promoSource) {
		signInUser();
		PaasApplication app = new PaasApplication();
		app.setLayout("tabbar");
		app.setPriBgColor("#ffffff");
		app.setPriFontColor("#222222");
		app.setSecBgColor("#1e6fa8");
		app.setSecFontColor("#555555");
		ArrayList<PaasModule> modules = new ArrayList<PaasModule>();
		// The Promo tab's playlist comes from the argument, so a test can point it at a playlist
		// with two items (300) or one that yields an empty list (999); order 1 makes it the first
		// tab.
		modules.add(module("Promo", "is_active", "1", "menu_text", "Promo", "order", "1", "source", promoSource));
		// Order 2 puts News second, which is why the news test clicks child 1 of the tab strip.
		modules.add(module("News", "is_active", "1", "menu_text", "News", "order", "2", "source", "400"));
		app.setModules(modules);
		// Installed before buildActivity because setup() runs onCreate at once, and the tabs are
		// expected to come from this application.
		BaseFragment.setApplication(app);

		// setup() takes the activity through create, start and resume, so the first tab is already
		// attached when open returns.
		activity = Robolectric.buildActivity(FragTabActivity.class).setup().get();
		fm = activity.getSupportFragmentManager();
	}

	/** PromoDetailsFragment keeps its map in a static until its view goes. */
	@After
	public void popAll() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry; idle then runs the work the
		// pops queued.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		idle();
	}

	private View screen() {
		// Details screens replace the list in realtabcontent, so this follows taps and back
		// presses rather than pointing at a fixed fragment.
		return fm.findFragmentById(R.id.realtabcontent).getView();
	}

	/** The list of the screen shown, once loaded. */
	private ListView loadedList() throws Exception {
		// The lambda yields null while the list has no adapter, so the wait lasts until the
		// playlist has been bound.
		return until("the playlist did not load", () -> {
			ListView ret = (ListView) screen().findViewById(R.id.simple_list);
			return ret.getAdapter() != null ? ret : null;
		});
	}

	private void tap(ListView list, int position) {
		// No row view is passed, and the id is given the same value as the position.
		list.performItemClick(null, position, position);
		idle();
	}

	private String page() {
		// Only the most recent loadDataWithBaseURL call is seen, so after another tap this returns
		// the newer story.
		return shadowOf((WebView) screen().findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL().data;
	}

	private void back() {
		activity.onBackPressed();
		idle();
	}

	private String text(int id) {
		return text(screen(), id);
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so rows can be
		// checked without measuring the list.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void promoWithLocationShowsAddressMarkerAndDirections() throws Exception {
		open("300");
		ListView list = loadedList();
		assertEquals(2, list.getCount());
		assertEquals("Spring sale", row(list, 0, R.id.promo_item_name));

		tap(list, 0);
		assertTrue(fm.findFragmentById(R.id.realtabcontent) instanceof PromoDetailsFragment);
		assertEquals("Spring sale", text(R.id.promo_label_name));
		assertEquals("Tallelin Old Town", text(R.id.promo_label_address_name));
		assertEquals("Raekoja plats 1", text(R.id.promo_label_address_address));
		assertEquals("Tallinn, Estonia", text(R.id.promo_label_address_country));

		WorkaroundMapFragment map = (WorkaroundMapFragment) fm.findFragmentById(R.id.location_map_promo);
		assertEquals(View.VISIBLE, map.getView().getVisibility());
		GoogleMap gm = map.getMap();
		// The last marker in the list is the one added for this promo.
		MarkerOptions marker = gm.getMarkers().get(gm.getMarkers().size() - 1);
		assertEquals("Tallelin Old Town", marker.getTitle());
		assertEquals(59.4372, marker.getPosition().latitude, 1e-9);
		assertEquals(24.7453, marker.getPosition().longitude, 1e-9);
		assertEquals(12f, gm.getZoom(), 0f);

		screen().findViewById(R.id.promo_como_llegar).performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The destination in the directions URL uses the same coordinates as the marker, 59.4372
		// and 24.7453.
		assertEquals("http://maps.google.com/maps?daddr=59.4372,24.7453", directions.getDataString());

		back();
		assertTrue(fm.findFragmentById(R.id.realtabcontent) instanceof PromoFragment);
		// The map fragment lives inside the details screen, so leaving details must remove it as
		// well.
		assertNull(fm.findFragmentById(R.id.location_map_promo));
	}

	@Test
	public void promoDetailsComeBackWhenTheActivityIsRecreated() throws Exception {
		open("300");
		// A second activity with its own fragment manager; the promo fragment goes into
		// android.R.id.content under the tag "promo" so it can be found after recreation.
		ActivityController<FragTabActivity> c = Robolectric.buildActivity(FragTabActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
				new PromoDetailsFragment(new PromoItem(item("name", "Autumn sale", "button", "Use"))), "promo").commit();
		c.get().getSupportFragmentManager().executePendingTransactions();

		// recreate() destroys and rebuilds the activity; finding the tag in the new manager with
		// the same name shown proves the fragment and its item were restored.
		FragmentManager restored = c.recreate().get().getSupportFragmentManager();
		assertEquals("Autumn sale", text(restored.findFragmentByTag("promo").getView(), R.id.promo_label_name));
		// Ends this second activity's lifecycle, which the back-stack cleanup in popAll does not
		// reach.
		c.pause().stop().destroy();
	}

	@Test
	public void promoWithoutLocationHidesAddressDirectionsAndMap() throws Exception {
		open("300");
		// Position 1 is the second promo, the one without a location.
		tap(loadedList(), 1);

		assertEquals("Members' day", text(R.id.promo_label_name));
		for (int id : new int[] { R.id.promo_label_address_name, R.id.promo_label_address_address,
				R.id.promo_label_address_country, R.id.promo_como_llegar })
			assertEquals(View.GONE, screen().findViewById(id).getVisibility());
		WorkaroundMapFragment map = (WorkaroundMapFragment) fm.findFragmentById(R.id.location_map_promo);
		assertEquals(View.GONE, map.getView().getVisibility());
		// No location means no marker is ever added, not just a hidden map.
		assertTrue(map.getMap().getMarkers().isEmpty());
	}

	@Test
	public void redeemShowsTheCouponOverTheDetailsAndBackReturns() throws Exception {
		open("300");
		tap(loadedList(), 0);
		Fragment details = fm.findFragmentById(R.id.realtabcontent);

		screen().findViewById(R.id.promo_canjear_cupon).performClick();
		idle();
		// The coupon screen is found by its tag and shown on top, while the details fragment stays
		// added under it.
		Fragment use = fm.findFragmentByTag("frag_use_promo");
		assertTrue(use instanceof PromoUseFragment);
		assertTrue(details.isAdded());
		assertEquals("Spring sale", text(use.getView(), R.id.promo_use_name));
		assertEquals("Until 30 April", text(use.getView(), R.id.promo_use_validity));

		back();
		assertNull(fm.findFragmentByTag("frag_use_promo"));
		// The very same instance comes back, not a rebuilt details fragment.
		assertTrue(fm.findFragmentById(R.id.realtabcontent) == details);
		assertTrue(details.getView().isShown());
	}

	@Test
	public void unknownPromoPlaylistShowsTheEmptyList() throws Exception {
		open("999");
		ListView list = loadedList();
		assertEquals(0, list.getCount());
		// An empty playlist still sets an adapter, so loadedList returns, and the empty view is
		// shown in place of rows.
		assertEquals(View.VISIBLE, screen().findViewById(R.id.simple_list_empty).getVisibility());
	}

	@Test
	public void newsListsTitlesAndOpensTheStory() throws Exception {
		open("300");
		((ViewGroup) activity.findViewById(R.id.tab_strip)).getChildAt(1).performClick();
		idle();
		ListView list = loadedList();
		assertEquals(2, list.getCount());
		assertEquals("New boots in store", row(list, 0, R.id.news_title_label));
		assertEquals("Opening hours", row(list, 1, R.id.news_title_label));

		tap(list, 0);
		assertTrue(fm.findFragmentById(R.id.realtabcontent) instanceof WvFragment);
		String page = page();
		assertTrue(page.contains("New boots in store") && page.contains("Our leather boots are back in every size."));
		// Only the first story has an image; the second must render without an img tag.
		assertTrue(page.contains("<img") && page.contains("images/news.png"));

		back();
		// Back rebuilds the news list, so loadedList waits for its adapter again before tapping.
		tap(loadedList(), 1);
		assertTrue(page().contains("From May we open at nine on Sundays."));
		assertFalse(page().contains("<img"));
	}
}
