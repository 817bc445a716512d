package com.tallelin.appid3774.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aramobile.lib.PullToRefreshGridView;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/**
 * The app viewer: the sign-in form, the account's published apps, opening one, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	private static CloudServer server;

	@BeforeClass
	public static void startCloud() {
		server = CloudServer.start(18774);
	}

	@AfterClass
	public static void stopCloud() {
		server.stop();
	}

	@Before
	public void setUp() {
		BaseFragment.setApplication(null);
		Utils.clearCart();
		PaasApplication.flush();
		PaasModule.flush();
		ModuleParam.flush();
	}

	private static AppListActivity signIn(String email, String password) {
		AppListActivity a = Robolectric.buildActivity(AppListActivity.class).setup().get();
		((EditText) a.findViewById(R.id.signin_email)).setText(email);
		((EditText) a.findViewById(R.id.signin_password)).setText(password);
		a.findViewById(R.id.signin_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Runs the main looper until the condition holds (background requests answer), or fails. */
	private static <T> T await(Callable<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T ret = c.call();
			if (ret != null && !Boolean.FALSE.equals(ret))
				return ret;
			Thread.sleep(50);
		}
		fail("timed out");
		return null;
	}

	@Test
	public void emptyFieldShowsDialogAndKeepsTheForm() {
		for (String[] fields : new String[][] { { "", "secret" }, { "viewer@mail.example", "" } }) {
			AppListActivity a = signIn(fields[0], fields[1]);
			Dialog d = ShadowDialog.getLatestDialog();
			assertNotNull(d);
			assertTrue(d.isShowing());
			assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
			assertEquals(View.VISIBLE, a.findViewById(R.id.signin_form).getVisibility());
			d.dismiss();
		}
	}

	@Test
	public void viewerListsPublishedAppsOpensMenuAppAndLogsOut() throws Exception {
		final AppListActivity a = signIn("viewer@mail.example", "viewerpass");
		assertEquals(View.GONE, a.findViewById(R.id.signin_form).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.applist_actionbar).getVisibility());

		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.app_grid)).getRefreshableView();
		ListAdapter apps = await(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return grid.getAdapter();
			}
		});
		// The draft (status 0) is left out.
		assertEquals(3, apps.getCount());
		int coffee = -1;
		for (int i = 0; i < apps.getCount(); i++) {
			View row = apps.getView(i, null, grid);
			if ("Tallelin Coffee".equals(((TextView) row.findViewById(R.id.app_name_label)).getText().toString()))
				coffee = i;
		}
		assertTrue(coffee >= 0);

		grid.performItemClick(apps.getView(coffee, null, grid), coffee, coffee);
		Intent started = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(a).getNextStartedActivity();
			}
		});
		assertEquals(FragMenuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("menu", PaasApplication.get().getLayout());

		a.findViewById(R.id.logout_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.signin_form).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.applist_actionbar).getVisibility());
	}
}
