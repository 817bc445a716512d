/*
 * Checks the launcher's start-up path: SplashActivity contacting a CloudServer on port 18774,
 * storing the application it returns and starting the shell activity, plus the dialogs it shows
 * when the server answers with an error or is not running. setUp resets shared test state and
 * points Utils at the plain application context; tearDown stops any server the test started and
 * restores that context, since one test swaps in resources with a different app_id. ViewerSplash
 * runs the same launcher with resources whose appviewer string is "true", to test the viewer path
 * and its delayed start of AppListActivity.
 */
package com.tallelin.appid3774.fragment;

import static com.tallelin.appid3774.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.AppListActivity;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.activities.SplashActivity;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.utils.Utils;

import cloud.CloudServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start-up sync from the launcher, its failure branches, and the app viewer's splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Stays null in the offline test, which is why tearDown checks it before stopping.
	 */
	private CloudServer server;

	@Before
	public void setUp() {
		reset();
		Utils.setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		Utils.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void syncStoresTheConfigurationAndOpensItsShell() throws Exception {
		server = CloudServer.start(18774);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// Awaited rather than read at once, since the next activity starts only after the sync has
		// answered.
		Intent next = until(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(FragTabActivity.class.getName(), next.getComponent().getClassName());
		PaasApplication stored = PaasApplication.get();
		assertEquals(3774, stored.getId());
		// Six modules for application 3774, as the server returns them; the same application is
		// also handed to BaseFragment.
		assertEquals(6, stored.getModules().size());
		assertEquals(3774, BaseFragment.getApplication().getId());
		// The splash finishes itself once it has handed over to the shell.
		assertTrue(splash.isFinishing());

		// First launch: the push registration request goes to the C2DM service's package.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
	}

	@Test
	public void anErrorStatusShowsTheServersText() throws Exception {
		server = CloudServer.start(18774);
		// Wraps the context so app_id reads 3999, an id the server rejects, and the dialog must
		// show the server's own message.
		Utils.setContext(withString(RuntimeEnvironment.getApplication(), R.string.app_id, "3999"));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		AlertDialog dialog = until(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Unknown application 3999", shadowOf(dialog).getMessage().toString());
		// On an error status the launcher stays put and starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void offlineOpensTheStoredApplicationElseTellsTheFailure() throws Exception {
		// No server is started here, so the connection is refused and nothing is stored yet.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = until(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("refused"));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// With a stored configuration, the next offline launch opens FragMenuActivity instead of
		// showing a dialog.
		store("menu", tabXml("Cart", "1", ""));
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = until(() -> shadowOf(again).getNextStartedActivity());
		assertEquals(FragMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theViewerSplashRegistersAndOpensTheAppListAfterFourSeconds() {
		Activity splash = Robolectric.buildActivity(ViewerSplash.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.viewer_splash_img).getVisibility());
		// The viewer build shows its own splash image and hides the ordinary one.
		assertEquals(View.GONE, splash.findViewById(R.id.splash_img).getVisibility());
		assertEquals("com.google.android.gsf",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getPackage());

		// After three seconds nothing has started; two more seconds (five in all) do start
		// AppListActivity, which places the delay between three and five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(AppListActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** The launcher of a build whose appviewer string is "true". */
	public static class ViewerSplash extends SplashActivity {
		/**
		 * Built once and reused so every getResources call returns the same wrapped Resources.
		 */
		private Resources viewer;

		@Override
		public Resources getResources() {
			if (viewer == null)
				viewer = withString(super.getResources(), R.string.appviewer, "true");
			return viewer;
		}
	}
}
