/*
 * Tests the Products module on the tab shell with a signed-in user. Static helpers do the common
 * work: open a stored configuration, list item names, tap rows, find the current product page and
 * swap the fragment in realtabcontent. CartTest reuses these helpers. The catalogue comes from the
 * url_products string. Two tests point it at a local HTTP address through Utils.setContext with a
 * replaced string, and restore the application context in finally. Other tests build
 * ProductCatDetailsFragment and ProductDetailsFragment directly from playlists made by playlist,
 * so their contents are fixed.
 */
package com.tallelin.appid3774.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aramobile.lib.PullToRefreshBase;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.TestSupport;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.ui.adapters.PlaylistAdapter;
import com.tallelin.appid3774.ui.adapters.ProductGridAdapter;
import com.tallelin.appid3774.utils.Utils;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Products module: categories, sub-categories or the grid, search, and the product pages. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends TestSupport {
	/**
	 * A field rather than a local, so the lambdas passed to until can read it after each test
	 * assigns it.
	 */
	private FragTabActivity a;

	@Before
	public void setUp() {
		reset();
		signInUser();
	}

	/** Stores a tabbar application with the given modules (the splash's way) and opens the shell. */
	static FragTabActivity open(String modules) {
		store("tabbar", modules);
		return Robolectric.buildActivity(FragTabActivity.class).setup().get();
	}

	/**
	 * Every item must be a Product or a PaasPlaylist; any other type fails the cast.
	 */
	static String[] names(ListAdapter adapter) {
		String[] ret = new String[adapter.getCount()];
		for (int i = 0; i < ret.length; i++) {
			Object o = adapter.getItem(i);
			ret[i] = o instanceof Product ? ((Product) o).getName() : ((PaasPlaylist) o).getName();
		}
		return ret;
	}

	/**
	 * Builds the row view and clicks it, passing the position as both the position and the id.
	 */
	static void tap(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The id names a pull-to-refresh wrapper, and the list is its inner refreshable view.
	 */
	static AbsListView list(FragTabActivity a, int id) {
		return (AbsListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
	}

	/** The page the pager shows now. */
	static View page(FragTabActivity a) throws Exception {
		final ViewPager pager = (ViewPager) a.findViewById(R.id.product_pager);
		// Waits until pages exist and the pager has a width. With zero width, every page's left
		// edge and the scroll offset would all be 0, and the first child would match wrongly.
		until(() -> pager.getChildCount() > 0 && pager.getWidth() > 0);
		// The current page is the child whose left edge equals the pager's scroll offset; if none
		// lines up, the result is null.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return null;
	}

	static void show(FragTabActivity a, Fragment f) {
		// Replaces the current screen and runs the transaction at once, so the caller can read its
		// views right away.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * A child given as a String becomes an item with that title and a price of 5. Any other child
	 * must be an AbsContent, such as a nested playlist.
	 */
	static PaasPlaylist playlist(String name, Object... children) {
		PaasPlaylist ret = new PaasPlaylist(0, name, null);
		for (Object c : children)
			ret.getContents().add(c instanceof String ? item("title", (String) c, "price", "5") : (AbsContent) c);
		return ret;
	}

	@Test
	public void categoryToSubCategoryToProductPage() throws Exception {
		// Products is the first tab, so it opens at start; Cart is the second tab.
		a = open(tabXml("Products", "1", "100") + tabXml("Cart", "2", ""));
		until(() -> list(a, R.id.product_list).getCount() > 0);
		// "unclassified" is left out, "Others" goes last
		assertEquals(Arrays.asList("Clothing", "Shoes", "Others"), Arrays.asList(names(list(a, R.id.product_list).getAdapter())));
		// Tapping Clothing shows its sub-categories under the same product_list id.
		tap(list(a, R.id.product_list), 0);

		AbsListView subs = list(a, R.id.product_list);
		assertEquals(Arrays.asList("Shirts", "Trousers"), Arrays.asList(names(subs.getAdapter())));
		View row = subs.getAdapter().getView(0, null, subs);
		// A row holds several products. The click goes to the cell around the Polo shirt text,
		// found by walking up to its FrameLayout1 ancestor.
		View cell = find(row, TextView.class, "Polo shirt");
		while (cell.getId() != R.id.FrameLayout1)
			cell = (View) cell.getParent();
		cell.performClick();

		View page = page(a);
		assertEquals("Polo shirt", text(page, R.id.product_desc));
		// The price is shown with two decimals.
		assertEquals("24.50", text(page, R.id.product_price));
	}

	@Test
	public void aPullLoadsTheCategoriesAnew() throws Exception {
		a = open(tabXml("Products", "1", "100"));
		until(() -> list(a, R.id.product_list).getCount() > 0);
		((PaasPlaylist) list(a, R.id.product_list).getAdapter().getItem(0)).setName("Stale");
		pull(a.findViewById(R.id.product_list));
		until("the pull did not reload", () -> "Clothing".equals(names(list(a, R.id.product_list).getAdapter())[0]));
	}

	@Test
	public void aTabLeftWhileTheCatalogueLoadsDropsItsDialogAndKeepsWhatArrives() throws Exception {
		// The server holds every answer until the latch opens, so the test can leave the tab while
		// the load is still running.
		final CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 18775), 0);
		slow.createContext("/", ex -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			// The body is read from a path relative to the working directory.
			byte[] body = Files.readAllBytes(Paths.get("stubs/cloud/data/catalogue.json"));
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		slow.start();
		// Points url_products at the local server through a context whose string is replaced.
		Utils.setContext(withString(RuntimeEnvironment.getApplication(), R.string.url_products, "http://127.0.0.1:18775/catalogue"));
		try {
			a = open(tabXml("Products", "1", "100") + tabXml("Cart", "2", ""));
			// Kept so its loaded list can be read later, after it has left the screen.
			final Fragment products = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			((ViewGroup) a.findViewById(R.id.tab_strip)).getChildAt(1).performClick();
			assertFalse(loading.isShowing());

			answer.countDown();
			// productsList is private, so it is read by reflection to see when the answer has
			// reached the hidden fragment.
			final Field loaded = ProductsFragment.class.getDeclaredField("productsList");
			loaded.setAccessible(true);
			until(() -> ((PaasPlaylist) loaded.get(products)).getContents().size() > 0);
			// Extra time after the data is in, so any later step of the load has run before the
			// tab returns.
			Thread.sleep(200);
			idle(); // the load ends on a fragment that is no longer shown
			((ViewGroup) a.findViewById(R.id.tab_strip)).getChildAt(0).performClick();
			// Back on the tab, the categories are the ones the slow answer carried.
			assertEquals(Arrays.asList("Bags", "Hats"), Arrays.asList(names(list(a, R.id.product_list).getAdapter())));
		} finally {
			// The context is restored and the latch opened in finally, so a failure leaves neither
			// the server thread waiting nor the replaced string in place.
			Utils.setContext(RuntimeEnvironment.getApplication());
			answer.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void productScreensComeBackWhenTheActivityIsRecreated() throws Exception {
		// Three product screens are added under tags on android.R.id.content. After recreate, each
		// one is found by its tag with its views rebuilt.
		store("tabbar", tabXml("Cart", "1", ""));
		ActivityController<FragTabActivity> c = Robolectric.buildActivity(FragTabActivity.class).setup();
		Product belt = new Product(item("title", "Belt", "price", "8", "colour", "Black,Brown"));
		c.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ProductDetailsFragment(belt), "details")
				.add(android.R.id.content, new ProductCatDetailsFragment(playlist("Hats", "Cap", "Beret")), "category")
				.add(android.R.id.content, new ProductPagerFragment(Arrays.asList(belt)), "pages").commit();
		c.get().getSupportFragmentManager().executePendingTransactions();

		a = c.recreate().get();
		FragmentManager fm = a.getSupportFragmentManager();
		assertEquals("Belt", text(fm.findFragmentByTag("details").getView(), R.id.product_desc));
		// The Belt's details show one property row, for colour.
		assertEquals(1, ((AbsListView) fm.findFragmentByTag("details").getView().findViewById(R.id.product_property_list)).getCount());
		until(() -> list(a, R.id.products_grid).getAdapter() != null);
		// The category grid lists Beret before Cap, although they were given as Cap then Beret.
		assertEquals(Arrays.asList("Beret", "Cap"), Arrays.asList(names(list(a, R.id.products_grid).getAdapter())));
		assertEquals("Belt", text(page(a), R.id.product_desc));
	}

	/** The tab shell with the string direct_desc reading "true". */
	public static class DirectDescActivity extends FragTabActivity {
		/**
		 * Built on the first call and reused after that; it wraps the activity's own resources.
		 */
		private Resources res;

		@Override
		public Resources getResources() {
			if (res == null)
				res = withString(super.getResources(), R.string.direct_desc, "true");
			return res;
		}
	}

	@Test
	public void aDirectDescriptionShowsItsMarkupRendered() throws Exception {
		store("tabbar", tabXml("Cart", "1", ""));
		a = Robolectric.buildActivity(DirectDescActivity.class).setup().get();
		// With direct_desc set to true, the description appears in product_description as rendered
		// text with its tags dropped, and the property list is hidden.
		show(a, new ProductDetailsFragment(new Product(item("title", "Scarf", "price", "8", "description", "Soft <b>wool</b>"))));
		assertEquals("Soft wool", text(a.findViewById(android.R.id.content), R.id.product_description));
		assertEquals(View.GONE, a.findViewById(R.id.product_property_list).getVisibility());
	}

	@Test
	public void theCatalogueComesFromUrlProductsWhenSet() throws Exception {
		// Points url_products at a local address; the application context is put back in finally.
		Utils.setContext(withString(RuntimeEnvironment.getApplication(), R.string.url_products, "http://127.0.0.1:18774/catalogue"));
		try {
			a = open(tabXml("Products", "1", "100"));
			// Its categories hold products directly: the categories' rows straight away, each with its products
			until(() -> list(a, R.id.product_list).getCount() == 2);
			assertEquals(Arrays.asList("Bags", "Hats"), Arrays.asList(names(list(a, R.id.product_list).getAdapter())));
			// Categories that hold products directly make the first screen a
			// ProductCatDetailsFragment instead of a plain category list.
			assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ProductCatDetailsFragment);
		} finally {
			Utils.setContext(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void subCategoriesListedElseOneGridOfProducts() throws Exception {
		a = open(tabXml("Cart", "1", ""));
		// There are three sub-categories, so the list is shown and the grid hidden. "others",
		// though given first, is listed last; the other two keep their given order.
		show(a, new ProductCatDetailsFragment(playlist("Cat", playlist("others", "Gift"), playlist("Shoes", "Boot"),
				playlist("bags", "Tote"))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.product_list).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.products_grid).getVisibility());
		assertEquals(Arrays.asList("Shoes", "bags", "others"), Arrays.asList(names(list(a, R.id.product_list).getAdapter())));

		// a single sub-category is flattened: the grid holds the direct and the nested products
		show(a, new ProductCatDetailsFragment(playlist("Cat", item("title", "Apron", "price", "3"), playlist("Hats", "Cap", "Beret"))));
		assertEquals(View.GONE, a.findViewById(R.id.product_list).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.products_grid).getVisibility());
		until(() -> list(a, R.id.products_grid).getAdapter() != null);
		assertEquals(Arrays.asList("Apron", "Cap", "Beret"), Arrays.asList(names(list(a, R.id.products_grid).getAdapter())));
		// Position 2 is Beret, the second nested product, and its page opens in the pager.
		tap(list(a, R.id.products_grid), 2);
		assertEquals("Beret", text(page(a), R.id.product_desc));
	}

	@Test
	public void filtersKeepNamesHoldingTheTextCaseIgnored() throws Exception {
		a = open(tabXml("Cart", "1", ""));
		// The adapters are built from plain lists and filtered directly, without going through a
		// screen.
		ArrayList<PaasPlaylist> cats = new ArrayList<PaasPlaylist>(Arrays.asList(playlist("Shoes"), playlist("Big shoes"), playlist("Bags")));
		ArrayList<Product> products = new ArrayList<Product>();
		for (String n : new String[] { "Linen Shirt", "Chinos", "T-shirt" })
			products.add(new Product(item("title", n)));
		final PlaylistAdapter pa = new PlaylistAdapter(cats);
		final ProductGridAdapter ga = new ProductGridAdapter(products);

		// "SHO" keeps Shoes and Big shoes but not Bags: a name matches if it contains the text,
		// with case ignored.
		filter(pa, "SHO", 2);
		assertEquals(Arrays.asList("Shoes", "Big shoes"), Arrays.asList(names(pa)));
		// "shirt" keeps Linen Shirt and T-shirt. The empty text then restores all three products
		// in their original order.
		filter(ga, "shirt", 2);
		assertEquals("T-shirt", ga.getProducts().get(1).getName());
		filter(pa, "", 3);
		filter(ga, "", 3);
		assertEquals(products, ga.getProducts());
	}

	/**
	 * Filter work finishes later, so the helper waits for the listener before reading the count.
	 * The one-element array lets the lambda set the flag.
	 */
	private static void filter(final Filterable f, String text, final int expected) throws Exception {
		final boolean[] done = { false };
		f.getFilter().filter(text, count -> done[0] = true);
		until(() -> done[0]);
		assertEquals(expected, ((ListAdapter) f).getCount());
	}

	@Test
	public void descriptionRowComesFirstOnlyWhenThereIsADescription() throws Exception {
		a = open(tabXml("Cart", "1", ""));
		Product p = new Product(item("title", "Scarf", "price", "8", "description", "Soft <b>wool</b>", "colour", "Red,Blue", "size", "M"));
		show(a, new ProductDetailsFragment(p));
		AbsListView props = (AbsListView) a.findViewById(R.id.product_property_list);
		// Three rows: the description first, then colour, then size.
		assertEquals(3, props.getCount());

		tap(props, 2); // single value: no chooser
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(props, 1);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getCount());
		// Choosing the second colour stores Blue as the property's selected value.
		shadowOf(chooser).clickOnItem(1);
		assertEquals("Blue", p.getProperties().get(0).getSelectedValue());

		// The description row opens a WebView screen that shows the raw markup.
		tap(props, 0);
		Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(shown instanceof WvFragment);
		String html = shadowOf((WebView) shown.getView().findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Soft <b>wool</b>") && !html.contains("__"));

		// Cleared so that the next lookup cannot return the colour chooser shown above.
		ShadowAlertDialog.reset();
		show(a, new ProductDetailsFragment(new Product(item("title", "Belt", "price", "8", "colour", "Black,Brown"))));
		props = (AbsListView) a.findViewById(R.id.product_property_list);
		// Without a description, colour is the only row, and tapping it opens its chooser with two
		// values.
		assertEquals(1, props.getCount());
		tap(props, 0);
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}
}
