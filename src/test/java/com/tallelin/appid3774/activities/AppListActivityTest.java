/*
 * Drives the app list activity through Robolectric and checks what a viewer sees. signIn builds a
 * fresh activity, fills the two sign-in fields, clicks OK and calls idle. Each test then checks
 * the latest dialog, the fragment back stack, whether the sign-in form is visible, or the grid's
 * adapter. Results that arrive after sign-in, such as the list of apps or an error dialog, are
 * awaited through until rather than read at once. setUp calls the inherited reset before every
 * test, and one test changes the credentials directly with CloudClient.init.
 */
package com.tallelin.appid3774.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aramobile.lib.PullToRefreshGridView;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.TestSupport;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.utils.net.CloudClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app viewer: the sign-in form, the account's published apps, opening one, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest extends TestSupport {

	@Before
	public void setUp() {
		reset();
	}

	/**
	 * Every call builds a new activity, so a test that signs in twice works on two separate
	 * instances. idle is called after the click so that the caller's assertions follow it.
	 */
	private static AppListActivity signIn(String email, String password) {
		AppListActivity a = Robolectric.buildActivity(AppListActivity.class).setup().get();
		((EditText) a.findViewById(R.id.signin_email)).setText(email);
		((EditText) a.findViewById(R.id.signin_password)).setText(password);
		a.findViewById(R.id.signin_ok).performClick();
		idle();
		return a;
	}

	@Test
	public void emptyFieldShowsDialogAndKeepsTheForm() {
		// Two cases, each with one field left empty: first an empty email with a password, then an
		// email with an empty password. Both must raise a dialog, push no fragment and leave the
		// form visible.
		for (String[] fields : new String[][] { { "", "secret" }, { "viewer@mail.example", "" } }) {
			AppListActivity a = signIn(fields[0], fields[1]);
			Dialog d = ShadowDialog.getLatestDialog();
			assertNotNull(d);
			assertTrue(d.isShowing());
			assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
			assertEquals(View.VISIBLE, a.findViewById(R.id.signin_form).getVisibility());
			// Dismissed so the next pass can see its own dialog. If that pass showed no new
			// dialog, getLatestDialog would return this dismissed one and the isShowing check
			// would fail.
			d.dismiss();
		}
	}

	@Test
	public void aRefusedAccountListsNothingUntilAPullWithTheRightOne() throws Exception {
		// A wrong password still ends with an adapter on the grid, but it holds a single row with
		// the no_applications text instead of any app.
		AppListActivity a = signIn("viewer@mail.example", "wrong");
		PullToRefreshGridView pull = (PullToRefreshGridView) a.findViewById(R.id.app_grid);
		final GridView grid = pull.getRefreshableView();
		ListAdapter apps = until(() -> grid.getAdapter());
		assertEquals(1, apps.getCount());
		assertEquals(a.getString(R.string.no_applications), ((TextView) apps.getView(0, null, grid)).getText().toString());

		// The right credentials are set on CloudClient before the pull, so the refresh has to ask
		// again and not reuse the refused result. The wait needs both a new adapter object and its
		// three rows.
		CloudClient.init("viewer@mail.example", "viewerpass");
		pull(pull);
		until(() -> grid.getAdapter() != apps && grid.getAdapter().getCount() == 3);
	}

	@Test
	public void anAppWhoseConfigFailsShowsTheServersError() throws Exception {
		final AppListActivity a = signIn("viewer@mail.example", "viewerpass");
		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.app_grid)).getRefreshableView();
		ListAdapter apps = until(() -> grid.getAdapter());
		// The loop does not stop at the first match, so every row whose app_name_label reads the
		// broken app's name gets clicked.
		for (int i = 0; i < apps.getCount(); i++)
			if ("Tallelin Broken".equals(text(apps.getView(i, null, grid), R.id.app_name_label)))
				grid.performItemClick(apps.getView(i, null, grid), i, i);
		// The latest dialog is the progress one until the answer comes.
		until(() -> "This application's configuration is being updated. Try again later."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// A configuration error starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void viewerListsPublishedAppsOpensMenuAppAndLogsOut() throws Exception {
		final AppListActivity a = signIn("viewer@mail.example", "viewerpass");
		// After a good sign-in, both the form and the list's own action bar are hidden; logout
		// brings both back below.
		assertEquals(View.GONE, a.findViewById(R.id.signin_form).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.applist_actionbar).getVisibility());

		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.app_grid)).getRefreshableView();
		ListAdapter apps = until(() -> grid.getAdapter());
		// The draft (status 0) is left out.
		assertEquals(3, apps.getCount());
		// -1 means not found, so the assertTrue below fails if no row carries the name.
		int coffee = -1;
		for (int i = 0; i < apps.getCount(); i++) {
			View row = apps.getView(i, null, grid);
			if ("Tallelin Coffee".equals(text(row, R.id.app_name_label)))
				coffee = i;
		}
		assertTrue(coffee >= 0);

		// Both the launch and the stored configuration are checked: the started shell is
		// FragMenuActivity and the stored application's layout reads "menu".
		grid.performItemClick(apps.getView(coffee, null, grid), coffee, coffee);
		Intent started = until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(FragMenuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("menu", PaasApplication.get().getLayout());

		// Logout leaves no fragment on the back stack and shows the sign-in form and bar again.
		a.findViewById(R.id.logout_btn).performClick();
		idle();
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.signin_form).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.applist_actionbar).getVisibility());
	}
}
