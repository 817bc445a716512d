/*
 * Exercises the content layer on Robolectric. PaasApplication, PaasModule and ModuleParam are
 * written and read back through their static persist and get methods, and PaasEntity stores Store
 * and Product items. The BigCP content URIs are also called directly through the ContentResolver.
 * setUp runs reset, takes the resolver from Utils.getContext and flushes PaasEntity, so the entity
 * counts in a test cover only what that test stores. Params carry their module's id, so modules
 * are persisted before their params are written in one batch.
 */
package com.tallelin.appid3774.content;

import static com.tallelin.appid3774.TestSupport.item;
import static com.tallelin.appid3774.TestSupport.param;
import static com.tallelin.appid3774.TestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasEntity;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.entities.Store;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Resolver for the raw URI calls, taken from Utils.getContext after reset.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() {
		reset();
		cr = Utils.getContext().getContentResolver();
		PaasEntity.flush();
	}

	/**
	 * Builds an unsaved module; PaasModule.persist returns its new row id.
	 */
	private static PaasModule module(String type, int appId, int order) {
		PaasModule ret = new PaasModule();
		ret.setType(type);
		ret.setAppId(appId);
		ret.setOrder(order);
		return ret;
	}

	/** The splash's order: the app, then each module with its new id, then all params in one batch. */
	@Test
	public void configurationRoundTrip() {
		// With nothing stored yet, get returns null and not an empty application.
		assertNull(PaasApplication.get());

		PaasApplication app = new PaasApplication();
		app.setId(3774);
		app.setName("Shop");
		app.setPriBgColor("#111111");
		app.setPriFontColor("#222222");
		app.setSecBgColor("#333333");
		app.setSecFontColor("#444444");
		app.setIcon("i.png");
		app.setLogo("l.png");
		app.setSplash("s.png");
		app.setVersion("2");
		app.setLanguage("es");
		app.setCurrency("EUR");
		app.setLayout("tabbar");
		// persist returns the application's own id, 3774.
		assertEquals(3774, PaasApplication.persist(app));

		ArrayList<ModuleParam> params = new ArrayList<ModuleParam>();
		String[] types = { "About", "Cart" };
		for (int i = 0; i < types.length; i++) {
			// Order i + 1 gives About 1 and Cart 2, and getModules below lists About first.
			int modId = PaasModule.persist(module(types[i], 3774, i + 1));
			assertTrue(modId > 0);
			// Each module gets two params tagged with its new id, so two modules give four rows
			// for the batch.
			for (ModuleParam p : new ModuleParam[] { param("menu_text", types[i] + " text"), param("is_active", "1") }) {
				p.setModuleId(modId);
				params.add(p);
			}
		}
		assertEquals(4, ModuleParam.bulkPersist(params));

		PaasApplication got = PaasApplication.get();
		assertEquals(3774, got.getId());
		// All twelve text fields are joined with "|", so one comparison shows which of them came
		// back wrong.
		assertEquals("Shop|#111111|#222222|#333333|#444444|i.png|l.png|s.png|2|es|EUR|tabbar",
				got.getName() + "|" + got.getPriBgColor() + "|" + got.getPriFontColor() + "|" + got.getSecBgColor()
						+ "|" + got.getSecFontColor() + "|" + got.getIcon() + "|" + got.getLogo() + "|" + got.getSplash()
						+ "|" + got.getVersion() + "|" + got.getLanguage() + "|" + got.getCurrency() + "|" + got.getLayout());
		assertEquals(2, got.getModules().size());
		assertEquals("About", got.getModules().get(0).getType());
		assertEquals("About text", got.getModules().get(0).getParam("menu_text").getValue());

		// The Cart module is looked up by type alone, and its two params come back linked through
		// the id set above.
		PaasModule cart = PaasModule.get("Cart");
		assertEquals(3774, cart.getAppId());
		assertEquals(2, cart.getAllParams().size());
		assertEquals("Cart text", cart.getParam("menu_text").getValue());
		assertEquals("1", cart.getParam("is_active").getValue());
	}

	@Test
	public void entitiesRoundTrip() {
		// item builds the raw fields. Store reads city and location, whose first part becomes the
		// latitude. Product reads price and iva, and turns a key such as size into a property.
		Store store = new Store(item("title", "Main shop", "city", "Girona", "location", "41.98,2.82"));
		Product product = new Product(item("title", "Shirt", "price", "9.5", "iva", "21", "size", "S,M"));
		int storeId = PaasEntity.persist(store);
		int kioskId = PaasEntity.persist(new Store(item("title", "Kiosk")));
		int productId = PaasEntity.persist(product);
		// Ids are checked to grow in persist order: the main store, then the kiosk, then the
		// product.
		assertTrue(storeId > 0 && productId > storeId);

		// getAll with a class name returns only the one product, not the two stores.
		ArrayList<PaasEntity> products = PaasEntity.getAll(Product.CLASS_NAME);
		assertEquals(1, products.size());
		Product p = (Product) products.get(0);
		assertEquals(productId, p.getId());
		assertEquals("Shirt", p.getName());
		assertEquals("9.5", p.getPrice());
		assertEquals("21", p.getIva());
		assertEquals("size", p.getProperties().get(0).getName());
		// "S,M" is split on the comma into two values.
		assertEquals(2, p.getProperties().get(0).getValues().length);
		Store s = (Store) PaasEntity.get(storeId);
		assertEquals("Girona", s.getCity());
		assertEquals(41.98, s.getLatitude(), 1e-9);
		assertEquals("Kiosk", ((Store) PaasEntity.get(kioskId)).getTitle());
		// A store without a location gives a null latitude, not 0.
		assertNull(((Store) PaasEntity.get(kioskId)).getLatitude());

		// The serialization is rebuilt from the changed object before update, and get then returns
		// the new name.
		p.setName("Coat");
		p.setObjectSerialization(p.serializeObject());
		assertTrue(PaasEntity.update(p));
		assertEquals("Coat", ((Product) PaasEntity.get(productId)).getName());

		// After delete the id resolves to null. Persisting the same store object again adds a row.
		PaasEntity.delete(s);
		assertNull(PaasEntity.get(storeId));
		PaasEntity.persist(store);
		PaasEntity.flush(Product.CLASS_NAME);
		assertEquals(0, PaasEntity.getAll(Product.CLASS_NAME).size());
		// The kiosk and the re-stored main shop remain, because flush with a class name removes
		// only that class.
		assertEquals(2, PaasEntity.getAll().size());
	}

	@Test
	public void columnFilterUriLimitsRowsAndAndsTheCallersWhere() {
		// Three modules: two of type Cart under different app ids, and one About.
		PaasModule.persist(module("Cart", 3774, 1));
		PaasModule.persist(module("Cart", 1, 2));
		PaasModule.persist(module("About", 3774, 3));
		// Appending a type to MOD_TYPE_FIELD_CONTENT_URI limits the rows to that type. The
		// caller's selection narrows the result further: two Carts without it, one with appid
		// 3774.
		Uri carts = Uri.withAppendedPath(BigCP.MOD_TYPE_FIELD_CONTENT_URI, "Cart");

		assertEquals(2, count(cr.query(carts, null, null, null, null)));
		assertEquals(1, count(cr.query(carts, null, "appid = ?", new String[] { "3774" }, null)));
		// A delete through the same filter removes only app 1's Cart, which leaves two modules in
		// total.
		assertEquals(1, cr.delete(carts, "appid = ?", new String[] { "1" }));
		assertEquals(2, PaasModule.getAll().size());
	}

	@Test
	public void unknownUrisAreRefused() {
		// Both URIs are rejected by query: the bare filter URI with no value appended, and a
		// params path under the modules provider's authority.
		Uri[] unknown = { BigCP.MOD_TYPE_FIELD_CONTENT_URI,
				Uri.parse("content://com.tallelin.appid3774.content.modulesprovider/params") };
		for (Uri uri : unknown) {
			try {
				cr.query(uri, null, null, null, null);
				fail("query " + uri);
			} catch (IllegalArgumentException expected) {
			}
		}
		// Inserting through a filtered URI is refused, even with empty values.
		try {
			cr.insert(Uri.withAppendedPath(BigCP.MOD_TYPE_FIELD_CONTENT_URI, "Cart"), new ContentValues());
			fail("insert through a column filter");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void bulkInsertIsAllOrNothing() {
		// An empty list writes nothing and returns 0 instead of failing.
		assertEquals(0, ModuleParam.bulkPersist(new ArrayList<ModuleParam>()));
		ArrayList<ModuleParam> params = new ArrayList<ModuleParam>();
		params.add(param("menu_text", "About"));
		// A null value makes the whole batch fail. getAll(0) then finds no params, so the valid
		// first row was not written either.
		params.add(param("menu_icon", null));
		try {
			ModuleParam.bulkPersist(params);
			fail("a row without a value was accepted");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(0, ModuleParam.getAll(0).size());
	}

	/**
	 * Closes the cursor after counting, so the query helpers leave no cursor open.
	 */
	private static int count(Cursor c) {
		int ret = c.getCount();
		c.close();
		return ret;
	}
}
