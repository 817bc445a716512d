package com.tallelin.appid3774.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.AboutFragment;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.fragment.CartDetailFragment;
import com.tallelin.appid3774.fragment.CartFragment;
import com.tallelin.appid3774.utils.Utils;
import com.tallelin.appid3774.utils.xml.XMLHelper;

import java.util.ArrayList;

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

	/** Cart (order 9) before About (order 10); Parking has no screen, News is not active. */
	private static final String CONFIG = "<application id=\"3774\" name=\"Shop\" layout=\"%s\" currency=\"EUR\""
			+ " pribgcol=\"#ffffff\" prifontcol=\"#222222\" secbgcol=\"#eeeeee\" secfontcol=\"#666666\">"
			+ module("About", "1", "About us", "ico_about", "10")
			+ module("Parking", "1", "Parking", "ico_about", "1")
			+ module("News", "0", "News", "ico_news", "2")
			+ module("Cart", "1", "Cart", "ico_cart", "9")
			+ "</application>";

	private static String module(String type, String active, String text, String icon, String order) {
		return "<module type=\"" + type + "\"><param name=\"is_active\">" + active + "</param>"
				+ "<param name=\"menu_text\">" + text + "</param><param name=\"menu_icon\">" + icon + "</param>"
				+ "<param name=\"order\">" + order + "</param><param name=\"description\">Hello</param></module>";
	}

	@Before
	public void setUp() {
		BaseFragment.setApplication(null);
		Utils.clearCart();
		PaasApplication.flush();
		PaasModule.flush();
		ModuleParam.flush();
	}

	/** Stores the configuration as the splash does; the shell then loads it from the store. */
	private static void store(String layout) {
		PaasApplication app = XMLHelper.parseConfig(String.format(CONFIG, layout));
		int appId = PaasApplication.persist(app);
		ArrayList<ModuleParam> params = new ArrayList<ModuleParam>();
		for (PaasModule mod : app.getModules()) {
			mod.setAppId(appId);
			int modId = PaasModule.persist(mod);
			for (ModuleParam p : mod.getAllParams()) {
				p.setModuleId(modId);
				params.add(p);
			}
		}
		ModuleParam.bulkPersist(params);
	}

	private static Fragment shown(FragmentActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The first view of the given class (and text, when given) under root, or null. */
	private static View find(View root, Class<?> cls, String text) {
		if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View ret = find(((ViewGroup) root).getChildAt(i), cls, text);
				if (ret != null)
					return ret;
			}
		return null;
	}

	@Test
	public void tabsFollowOrderAndShowFirstScreenWithBarAndBadge() {
		store("tabbar");
		FragTabActivity a = Robolectric.buildActivity(FragTabActivity.class).setup().get();

		ViewGroup strip = (ViewGroup) a.findViewById(R.id.tab_strip);
		assertEquals(2, strip.getChildCount());
		assertEquals("Cart", ((TextView) strip.getChildAt(0).findViewById(R.id.tab_text)).getText().toString());
		assertEquals("About us", ((TextView) strip.getChildAt(1).findViewById(R.id.tab_text)).getText().toString());

		assertTrue(shown(a) instanceof CartFragment);
		assertEquals("Cart", FragTabActivity.actionBar.getTitle());
		assertNotNull("the cart screen's Buy is on the bar", find(FragTabActivity.actionBar, Button.class, "Buy"));

		TextView badge = a.getCartBadge();
		assertEquals(View.GONE, badge.getVisibility());
		Product p = new Product();
		p.setName("Shirt");
		p.setPrice("10");
		p.setQuantity(1);
		Utils.addToCart(p);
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
		store("tabbar");
		Product p = new Product();
		p.setName("Shirt");
		p.setPrice("10");
		p.setQuantity(1);
		Utils.addToCart(p);
		FragTabActivity a = Robolectric.buildActivity(FragTabActivity.class).setup().get();

		find(FragTabActivity.actionBar, Button.class, "Buy").performClick();
		assertTrue(shown(a) instanceof CartDetailFragment);
		assertNull("the bar shows the pushed screen's actions", find(FragTabActivity.actionBar, Button.class, "Buy"));

		a.onBackPressed();
		assertTrue(shown(a) instanceof CartFragment);
		assertFalse(a.isFinishing());
		assertNotNull(find(FragTabActivity.actionBar, Button.class, "Buy"));

		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuListsSameModulesAndTappedRowOpensItsScreen() {
		store("menu");
		FragMenuActivity a = Robolectric.buildActivity(FragMenuActivity.class).setup().get();
		assertTrue(shown(a) instanceof CartFragment);

		ListView menu = (ListView) a.findViewById(R.id.lateral_menu);
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("Cart", ((PaasModule) menu.getAdapter().getItem(0)).getType());
		assertEquals("About", ((PaasModule) menu.getAdapter().getItem(1)).getType());

		assertEquals(View.GONE, menu.getVisibility());
		find(FragMenuActivity.actionBar, ImageButton.class, null).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertTrue(shown(a) instanceof AboutFragment);
		assertEquals("About us", FragMenuActivity.actionBar.getTitle());
		assertEquals(View.GONE, menu.getVisibility());
	}
}
