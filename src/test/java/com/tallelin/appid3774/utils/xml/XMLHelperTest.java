/*
 * Checks XMLHelper.parseConfig against the configuration file served from the test resources, and
 * checks that cut-short, malformed, non-XML and null texts all give null instead of an
 * application.
 */
package com.tallelin.appid3774.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLHelperTest {

	@Test
	public void readsTheServedConfigurationWithModulesParamsAndOrder() throws Exception {
		PaasApplication app = XMLHelper.parseConfig(resource("/cloud/configs/3774.xml"));

		assertEquals(3774, app.getId());
		assertEquals("tabbar", app.getLayout());
		assertEquals("€", app.getCurrency());
		assertEquals("#ffffff", app.getPriBgColor());
		assertEquals("#1e6fa8", app.getSecBgColor());
		String[] types = { "About", "Products", "Cart", "Ticket", "Promo", "News" };
		assertEquals(types.length, app.getModules().size());
		for (int i = 0; i < types.length; i++) {
			PaasModule m = app.getModules().get(i);
			assertEquals(types[i], m.getType());
			// parseConfig keeps modules in document order and takes getOrder from each module's
			// "order" param, so this also checks that the file lists its modules in their order, 1
			// to 6.
			assertEquals(i + 1, m.getOrder());
			assertEquals("1", m.getParam("is_active").getValue());
		}
		PaasModule about = app.getModules().get(0);
		assertEquals("ico_about", about.getParam("menu_icon").getValue());
		// The CDATA text arrives HTML-escaped, as AboutFragment expects.
		assertEquals(true, about.getParam("description").getValue().startsWith("&lt;p&gt;Tallelin"));
		assertEquals("100", app.getModules().get(1).getParam("source").getValue());
		PaasModule ticket = app.getModules().get(3);
		assertEquals("1234", ticket.getParam("pin").getValue());
		// An empty param element's text comes back from nextText as "", which trim leaves as "",
		// not null.
		assertEquals("", ticket.getParam("background_url").getValue());
	}

	@Test
	public void brokenTextGivesNull() {
		// The application element never closes, so parseConfig's closed flag stays false and it
		// drops the application.
		assertNull(XMLHelper.parseConfig("<application id=\"1\"><module type=\"About\"><param name=\"order\">1</param>"));
		// Integer.parseInt throws on "x", and parseConfig's catch turns that into null.
		assertNull(XMLHelper.parseConfig("<application id=\"x\" layout=\"tabbar\"></application>"));
		// No application element is ever read, so the result stays null.
		assertNull(XMLHelper.parseConfig("Service unavailable"));
		assertNull(XMLHelper.parseConfig(null));
	}

	private static String resource(String name) throws Exception {
		InputStream in = XMLHelperTest.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The loop ends when read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
