/*
 * Each test resets state, signs a user in, and opens a tab shell with the Cart module through
 * CatalogueTest.open. Screens are driven through the first action button of the given fragment,
 * which must read Buy. The pager test adds products to Utils's cart from product pages and then
 * reads the cart list and the order detail. The shell's badge is checked after the adds and again
 * after a delete.
 */
package com.tallelin.appid3774.fragment;

import static com.tallelin.appid3774.TestSupport.alert;
import static com.tallelin.appid3774.TestSupport.idle;
import static com.tallelin.appid3774.TestSupport.item;
import static com.tallelin.appid3774.TestSupport.reset;
import static com.tallelin.appid3774.TestSupport.signInUser;
import static com.tallelin.appid3774.TestSupport.tabXml;
import static com.tallelin.appid3774.TestSupport.text;
import static com.tallelin.appid3774.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aramobile.lib.ActionBar;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.utils.Utils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart: adding on a product page, the cart list with its deletes, and the order's details. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * The shell opened in setUp, which shown reads from.
	 */
	private FragTabActivity a;

	@Before
	public void setUp() {
		reset();
		signInUser();
		a = CatalogueTest.open(tabXml("Cart", "1", ""));
	}

	private Fragment shown() {
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Checks that the screen's first action is Buy before pressing it, then passes it the view it
	 * acts on.
	 */
	private static void buy(Fragment f, View v) {
		ActionBar.ActionButton ret = ((BaseFragment) f).getActionsButton().get(0);
		assertEquals("Buy", ret.getText());
		ret.performAction(v);
	}

	@Test
	public void addOnProductPagesThenDeleteInCartAndSeeTheOrder() throws Exception {
		ProductPagerFragment pager = new ProductPagerFragment(Arrays.asList(
				new Product(item("title", "Shirt", "price", "10", "size", "S,M")), new Product(item("title", "Cap", "price", "2.5"))));
		CatalogueTest.show(a, pager);
		View page = CatalogueTest.page(a);

		// The Shirt's size has two values and none is chosen yet, so Buy raises
		// product_properties_not_set and the cart stays empty.
		buy(pager, page);
		AlertDialog unset = alert(R.string.product_properties_not_set);
		assertEquals(0, Utils.getCart().size());
		unset.dismiss();

		// Choosing the second size, M, lets Buy work. Pressed twice, the same product becomes one
		// cart line with amount 2.
		CatalogueTest.tap((AbsListView) page.findViewById(R.id.product_property_list), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		buy(pager, page);
		buy(pager, page);
		assertEquals(a.getString(R.string.product_add_to_cart), ShadowToast.getTextOfLatestToast());
		((ViewPager) a.findViewById(R.id.product_pager)).setCurrentItem(1);
		buy(pager, page);
		// The badge counts cart lines, not items: the Shirt twice plus the Cap once gives 2.
		assertEquals("2", a.getCartBadge().getText().toString());

		((ViewGroup) a.findViewById(R.id.tab_strip)).getChildAt(0).performClick();
		final ListView list = (ListView) a.findViewById(R.id.cart_list);
		// The cart list fills after the tab switch, so the test waits for its two rows.
		until(() -> list.getChildCount() == 2);
		View shirt = list.getChildAt(0);
		assertEquals("Shirt|M|2", text(shirt, R.id.cart_item_title) + "|" + text(shirt, R.id.cart_item_attr) + "|"
				+ text(shirt, R.id.cart_item_amount));
		// Deleting the second row, the Cap, leaves one line, and the badge reads 1 right after the
		// click.
		list.getChildAt(1).findViewById(R.id.cart_item_delete).performClick();
		assertEquals(1, Utils.getCart().size());
		assertEquals("1", a.getCartBadge().getText().toString());

		// Buy on the cart pushes the detail screen: 2 shirts at 10 give 20.00, shown with two
		// decimals and EUR.
		buy(shown(), list);
		until(() -> shown() instanceof CartDetailFragment);
		View detail = shown().getView();
		assertEquals("Shirt|M|x2|20.00 EUR", text(detail, R.id.cart_detail_name) + "|" + text(detail, R.id.cart_detail_values)
				+ "|" + text(detail, R.id.cart_detail_qty) + "|" + text(detail, R.id.cart_detail_price));
		assertEquals("Total: 20.00 EUR", text(detail, R.id.cart_detail_total));
	}

	@Test
	public void buyOnAnEmptyCartShowsTheEmptyCartDialog() throws Exception {
		// With an empty cart, cart_bg becomes visible. Buy then shows emptycart_text, and the cart
		// screen stays in place.
		final View empty = a.findViewById(R.id.cart_bg);
		until(() -> empty.getVisibility() == View.VISIBLE);
		buy(shown(), empty);
		alert(R.string.emptycart_text);
		idle();
		assertTrue(shown() instanceof CartFragment);
	}
}
