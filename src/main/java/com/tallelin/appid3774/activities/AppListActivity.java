/*
 * Signs a user in to the app viewer and then shows their applications over the sign-in form.
 * onCreate wires the sign-in button to signIn and adds a back-stack listener that hides the form
 * whenever a fragment is stacked. signIn checks both fields, hands the account to CloudClient and
 * pushes AppListFragment. showActionBar is public, so code outside the activity can hide or show
 * the bar.
 */
package com.tallelin.appid3774.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.aramobile.lib.ActionBar;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.fragment.AppListFragment;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.net.CloudClient;

/**
 * The app viewer: a sign-in form, then the account's applications (AppListFragment, on the back
 * stack as "appListFrag", so Back or logout returns to the form).
 */
public class AppListActivity extends FragmentActivity {

	private ActionBar bar;
	private View form;
	private EditText email;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);

		bar = (ActionBar) findViewById(R.id.applist_actionbar);
		bar.setTitle(getString(R.string.app_name));
		bar.setTitleColor(Color.WHITE);
		form = findViewById(R.id.signin_form);
		email = (EditText) findViewById(R.id.signin_email);
		password = (EditText) findViewById(R.id.signin_password);

		findViewById(R.id.signin_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				signIn();
			}
		});

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// An empty back stack means the list was popped, so the form comes back; with the
				// list stacked, the form is hidden under it.
				boolean formBack = getSupportFragmentManager().getBackStackEntryCount() == 0;
				form.setVisibility(formBack ? View.VISIBLE : View.GONE);
				if (formBack) {
					// The bar is only forced visible here; hiding it is left to a caller of
					// showActionBar(false).
					showActionBar(true);
				}
			}
		});
	}

	public void showActionBar(boolean show) {
		bar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Both fields filled: the cloud client takes the account and the list opens; else a dialog.
	 */
	private void signIn() {
		// The email is trimmed but the password is not, so a password of spaces alone counts as
		// filled.
		String user = email.getText().toString().trim();
		String pass = password.getText().toString();

		if (user.length() == 0 || pass.length() == 0) {
			// When both fields are empty, the message names the email, the first one checked.
			Dialog dial = new AlertHelper(this).setTitle(R.string.error).enableAppViewerMode(true)
					.setMessage(user.length() == 0 ? R.string.mandatory_mail : R.string.mandatory_password)
					.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// When the helper gives no dialog, nothing is shown, but the method still returns
			// without signing in.
			if (dial != null) {
				dial.show();
			}
			return;
		}

		// The credentials go to CloudClient first; adding the list with a back-stack name then
		// fires the listener above, which hides the form.
		CloudClient.init(user, pass);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.applist_container, new AppListFragment())
				.addToBackStack("appListFrag")
				.commit();
	}
}
