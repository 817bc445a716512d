/*
 * Checks CloudClient's token handling and asynchronous GET, and the playlist and product objects
 * built from its answers. await passes a path to CloudClient.get with an Answer delegate and waits
 * until a callback sets done, so each test reads the body, the error and the looper the callback
 * ran on. The sign-in tests cover a refused account, logout and switching accounts; the playlist
 * tests walk nested PaasPlaylist contents by id and by absolute URL, with names turning each level
 * into a bracketed list.
 */
package com.tallelin.appid3774.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.tallelin.appid3774.TestSupport;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.utils.Delegate;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudClientTest extends TestSupport {

	@Test
	public void refusedAccountThrowsAndGetTellsTheErrorOnTheMainThread() throws Exception {
		// Unknown credentials: asking for a token must throw with status 401.
		CloudClient.init("nobody@mail.example", "wrong");
		try {
			CloudClient.getAccessToken();
			fail("token for a refused account");
		} catch (HttpResponseException e) {
			assertEquals(401, e.getStatusCode());
		}

		CharArrayWriter out = new CharArrayWriter();
		// The path is given without a leading slash here and with one in the next test, and both
		// are expected to work.
		Answer a = await("applications", out);
		assertTrue(a.error instanceof HttpResponseException);
		// Errors are delivered on the main looper, like successes.
		assertSame(Looper.getMainLooper(), a.looper);
		// Nothing is written to the writer when the request fails.
		assertEquals(0, out.size());
	}

	@Test
	public void listsTheAccountsAppsAndSignsInAgainAfterLogout() throws Exception {
		CloudClient.init("viewer@mail.example", "viewerpass");
		CharArrayWriter out = new CharArrayWriter();
		Answer a = await("/applications", out);
		assertNull(a.error);
		// On success the body also goes to the writer, word for word.
		assertEquals(out.toString(), a.body);
		assertEquals(4, new JSONObject(a.body).getJSONArray("applications").length());

		// Logout invalidates the token on the server; the client must not send it again.
		assertNull(await("oauth/logout", null).error);
		// After logout the old token is not reused, yet the request succeeds because the client
		// signs in again.
		a = await("applications", null);
		assertNull(a.error);
		assertEquals(4, new JSONObject(a.body).getJSONArray("applications").length());

		// Another account gets its own token and apps.
		signInUser();
		a = await("applications", null);
		// A different account sees only its own single application.
		assertEquals(1, new JSONObject(a.body).getJSONArray("applications").length());
	}

	@Test
	public void playlistByIdBringsCategoriesSubCategoriesAndProducts() {
		signInUser();
		// Contents are read straight after construction, so the constructor must load them itself.
		PaasPlaylist list = new PaasPlaylist(100);

		assertEquals("Products list", list.getName());
		assertEquals("[Clothing, Shoes, Others, unclassified]", names(list));
		PaasPlaylist clothing = (PaasPlaylist) list.getContents().get(0);
		assertEquals("[Shirts, Trousers]", names(clothing));
		PaasPlaylist shirts = (PaasPlaylist) clothing.getContents().get(0);
		assertEquals(111, shirts.getServerid());
		assertEquals("[Linen shirt, Polo shirt]", names(shirts));

		Product p = new Product((PaasContent) shirts.getContents().get(0));
		assertEquals("39.90", p.getPrice());
		assertEquals(2, p.getProperties().size());
		// The first property offers three values; the second already has White chosen.
		assertEquals(3, p.getProperties().get(0).getValues().length);
		assertEquals("White", p.getProperties().get(1).getSelectedValue());

		// An unknown id gives an empty list, not an exception.
		assertEquals(0, new PaasPlaylist(999).getContents().size());
	}

	@Test
	public void absoluteCatalogueHasNoIds() {
		PaasPlaylist list = new PaasPlaylist("http://127.0.0.1:18774/catalogue");

		assertEquals("[Bags, Hats]", names(list));
		PaasPlaylist bags = (PaasPlaylist) list.getContents().get(0);
		// Playlists reached by absolute URL carry no server id, so it stays 0.
		assertEquals(0, bags.getServerid());
		assertEquals("[Tote bag, Backpack]", names(bags));
		// The product image URL is absolute, on the same host and port as the catalogue.
		assertEquals("http://127.0.0.1:18774/images/promo.png", new Product((PaasContent) bags.getContents().get(0)).getImageUrl());
	}

	private static String names(PaasPlaylist list) {
		ArrayList<String> ret = new ArrayList<String>();
		for (AbsContent c : list.getContents())
			ret.add(c.getName());
		return ret.toString();
	}

	private static class Answer implements Delegate {
		/**
		 * volatile so the write made in a callback is seen by the loop polling it.
		 */
		volatile boolean done;
		String body;
		Exception error;
		Looper looper;

		@Override
		public void onSuccess(String requestUrl, Object result) {
			body = result.toString();
			// Records the looper of the thread the callback ran on, for the main-thread check.
			looper = Looper.myLooper();
			done = true;
		}

		@Override
		public void onError(String requestUrl, Exception e) {
			error = e;
			looper = Looper.myLooper();
			done = true;
		}
	}

	/** Runs CloudClient.get and the main looper until the delegate hears. */
	private static Answer await(String path, CharArrayWriter out) throws Exception {
		Answer ret = new Answer();
		// Passes null for the second argument.
		CloudClient.get(path, null, out, ret);
		until("no answer from the cloud", () -> ret.done);
		return ret;
	}
}
