/*
 * Checks the two shells, FragTabActivity and FragMenuActivity, built from a configuration that
 * store writes with the MODULES text. Each test stores a layout name with the modules, builds the
 * activity through Robolectric, and then reads three things: the tab strip or side menu, the
 * fragment in realtabcontent through shown, and the shell class's static actionBar.
 * Utils.addToCart and Utils.updateBadge share the cart with the shell's badge, which is checked
 * before and after an add. setUp calls reset before every test.
 */
package com.tallelin.appid3774.activities;

import static com.tallelin.appid3774.TestSupport.find;
import static com.tallelin.appid3774.TestSupport.idle;
import static com.tallelin.appid3774.TestSupport.moduleXml;
import static com.tallelin.appid3774.TestSupport.reset;
import static com.tallelin.appid3774.TestSupport.store;
import static com.tallelin.appid3774.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.AboutFragment;
import com.tallelin.appid3774.fragment.CartDetailFragment;
import com.tallelin.appid3774.fragment.CartFragment;
import com.tallelin.appid3774.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shells built from a stored configuration: which modules they show and in what order, the
 * screen and bar they open with, the cart badge, the menu, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellsTest {

	/**
	 * Cart (order 9) before About (order 10); Parking has no screen, News is not active. Stored as the
	 * splash does, the shell then loads them from the store.
	 */
	private static final String MODULES = module("About", "1", "About us", "ico_about", "10")
			+ module("Parking", "1", "Parking", "ico_about", "1")
			+ module("News", "0", "News", "ico_news", "2")
			+ module("Cart", "1", "Cart", "ico_cart", "9");

	/**
	 * Builds one module's text through moduleXml with a fixed set of keys; every module gets the
	 * same description.
	 */
	private static String module(String type, String active, String text, String icon, String order) {
		return moduleXml(type, "is_active", active, "menu_text", text, "menu_icon", icon, "order", order, "description", "Hello");
	}

	@Before
	public void setUp() {
		reset();
	}

	/**
	 * Calls idle before looking up the fragment in realtabcontent, so a caller that has just
	 * clicked a tab or pressed Back reads the screen after that action.
	 */
	private static Fragment shown(FragmentActivity a) {
		idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void tabsFollowOrderAndShowFirstScreenWithBarAndBadge() {
		store("tabbar", MODULES);
		FragTabActivity a = Robolectric.buildActivity(FragTabActivity.class).setup().get();

		ViewGroup strip = (ViewGroup) a.findViewById(R.id.tab_strip);
		// Tab text comes from menu_text, so About's tab reads "About us" and not its type.
		assertEquals(2, strip.getChildCount());
		assertEquals("Cart", text(strip.getChildAt(0), R.id.tab_text));
		assertEquals("About us", text(strip.getChildAt(1), R.id.tab_text));

		assertTrue(shown(a) instanceof CartFragment);
		assertEquals("Cart", FragTabActivity.actionBar.getTitle());
		// The bar's buttons depend on the shown screen: the cart screen puts Buy there, and the
		// About screen later leaves it out.
		assertNotNull("the cart screen's Buy is on the bar", find(FragTabActivity.actionBar, Button.class, "Buy"));

		TextView badge = a.getCartBadge();
		// The badge is gone while the cart is empty. After one product is added, updateBadge
		// returns this same view, now visible and reading 1.
		assertEquals(View.GONE, badge.getVisibility());
		Product p = new Product();
		p.setName("Shirt");
		p.setPrice("10");
		p.setQuantity(1);
		Utils.addToCart(p);
		// An identity check: updateBadge must change the activity's own badge view, not some other
		// TextView.
		assertTrue(Utils.updateBadge(a) == badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		strip.getChildAt(1).performClick();
		assertTrue(shown(a) instanceof AboutFragment);
		assertEquals("About us", FragTabActivity.actionBar.getTitle());
		assertNull(find(FragTabActivity.actionBar, Button.class, "Buy"));
	}

	@Test
	public void backPopsPushedScreenThenLeaves() {
		store("tabbar", MODULES);
		// The cart is filled before the shell opens so that Buy pushes the detail screen; CartTest
		// shows that Buy on an empty cart only raises a dialog.
		Product p = new Product();
		p.setName("Shirt");
		p.setPrice("10");
		p.setQuantity(1);
		Utils.addToCart(p);
		FragTabActivity a = Robolectric.buildActivity(FragTabActivity.class).setup().get();

		// Buy pushes the detail screen over the cart, and the bar switches to that screen's
		// actions.
		find(FragTabActivity.actionBar, Button.class, "Buy").performClick();
		assertTrue(shown(a) instanceof CartDetailFragment);
		assertNull("the bar shows the pushed screen's actions", find(FragTabActivity.actionBar, Button.class, "Buy"));

		// The first Back pops the pushed screen and brings Buy back. The second, with nothing left
		// to pop, finishes the activity.
		a.onBackPressed();
		assertTrue(shown(a) instanceof CartFragment);
		assertFalse(a.isFinishing());
		assertNotNull(find(FragTabActivity.actionBar, Button.class, "Buy"));

		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuListsSameModulesAndTappedRowOpensItsScreen() {
		store("menu", MODULES);
		// The same modules under the "menu" layout open on the first module, Cart.
		FragMenuActivity a = Robolectric.buildActivity(FragMenuActivity.class).setup().get();
		assertTrue(shown(a) instanceof CartFragment);

		ListView menu = (ListView) a.findViewById(R.id.lateral_menu);
		// The menu adapter holds PaasModule items with the same filtering and order as the tabs:
		// two entries, Cart then About.
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("Cart", ((PaasModule) menu.getAdapter().getItem(0)).getType());
		assertEquals("About", ((PaasModule) menu.getAdapter().getItem(1)).getType());

		// The menu starts hidden. The bar's ImageButton, found with null text, makes it visible.
		assertEquals(View.GONE, menu.getVisibility());
		find(FragMenuActivity.actionBar, ImageButton.class, null).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		// Tapping a row opens that module's screen and hides the menu again.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertTrue(shown(a) instanceof AboutFragment);
		assertEquals("About us", FragMenuActivity.actionBar.getTitle());
		assertEquals(View.GONE, menu.getVisibility());
	}
}
