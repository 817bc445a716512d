/*
 * Stores a tabbar application whose only module is About, opens the tab shell, and checks two
 * things: the page the About screen loads into its WebView, and what happens when a link on that
 * page is followed. The description is stored HTML-escaped and must reach the page as markup, next
 * to the module's image and the application's colours.
 */
package com.tallelin.appid3774.fragment;

import static com.tallelin.appid3774.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The About module's page: its description and image in the template, in the application's colours,
 * and its web links opened outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void theAboutTabShowsTheDescriptionAndImageAndOpensLinksOutside() {
		store("tabbar", moduleXml("About", "is_active", "1", "menu_text", "About", "order", "1",
				"description", "&lt;p&gt;We sell &lt;a href='http://shop.example/'&gt;shoes&lt;/a&gt;&lt;/p&gt;",
				"image", "http://shop.example/about.png"));
		FragmentActivity shell = Robolectric.buildActivity(FragTabActivity.class).setup().get();

		WebView web = (WebView) shell.findViewById(R.id.web_webview);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// On the page, the link's scheme is changed to myApp, and shouldOverrideUrlLoading is
		// later given that form. The image goes in at full width.
		assertTrue(page.data, page.data.contains("<p>We sell <a href='myApp://shop.example/'>shoes</a></p>"));
		assertTrue(page.data, page.data.contains("<img style='height:auto;width:100%;max-height:100%' src='http://shop.example/about.png'/>"));
		assertTrue(page.data, page.data.contains("#ffffff"));
		assertFalse(page.data, page.data.contains("__"));

		// Following the rewritten link starts a chooser that wraps an ACTION_VIEW intent, whose
		// data is the link with its http scheme back.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "myApp://shop.example/");
		Intent chooser = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://shop.example/", view.getDataString());
	}
}
