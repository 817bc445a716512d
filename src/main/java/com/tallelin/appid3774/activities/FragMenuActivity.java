/*
 * Hosts the module screens behind a side menu. onCreate takes the screens from
 * FragTabActivity.moduleScreens, builds the menu from their modules, colours the bar and the list
 * from BaseFragment's colours, and shows the first screen. A tap on the menu builds a new screen
 * for that module through BaseFragment.newInstance. The bar's actions are rebuilt through
 * FragTabActivity.showActions, with the menu action first, on every back-stack change, in onStart
 * and after each showScreen. While this activity lives, its bar is also published in the static
 * actionBar field.
 */
package com.tallelin.appid3774.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aramobile.lib.ActionBar;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.ui.adapters.LateralMenuAdapter;

import java.util.ArrayList;

/**
 * The side menu shell: the bar's menu action shows or hides a panel listing the modules; a
 * tapped one shows its screen in realtabcontent.
 */
public class FragMenuActivity extends FragmentActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, but only while it still holds this instance's bar,
	 * so a newer shell's bar is left in place.
	 */
	public static ActionBar actionBar;

	private ActionBar bar;
	private ListView menu;
	private LateralMenuAdapter adapter;

	private final ActionBar.Action menuAction = new ActionBar.Action() {

		@Override
		public void performAction(View view) {
			// Toggles the panel; a tap on an item and Back also hide it.
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}

		@Override
		public Drawable getDrawable() {
			// mutate() gives this drawable its own state, so the colour filter does not tint other
			// uses of the same system icon.
			Drawable ret = getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size).mutate();
			ret.setColorFilter(getColor(), PorterDuff.Mode.SRC_IN);
			return ret;
		}

		@Override
		public int getColor() {
			// The primary font colour, the same colour as the bar's title.
			return Color.parseColor(BaseFragment.getPriFontColor());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// The menu keeps only the modules; of these screen objects, only the first is ever shown,
		// at start.
		ArrayList<BaseFragment> screens = FragTabActivity.moduleScreens();
		ArrayList<PaasModule> modules = new ArrayList<PaasModule>();
		for (BaseFragment screen : screens) {
			modules.add(screen.getModule());
		}

		bar = (ActionBar) findViewById(R.id.menu_actionbar);
		bar.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		bar.setTitleColor(Color.parseColor(BaseFragment.getPriFontColor()));
		actionBar = bar;

		adapter = new LateralMenuAdapter(modules);
		adapter.setTextColor(BaseFragment.getPriFontColor());
		menu = (ListView) findViewById(R.id.lateral_menu);
		menu.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		menu.setAdapter(adapter);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap builds a new screen, even for the module already shown; a module with
				// no screen only closes the menu.
				BaseFragment screen = BaseFragment.newInstance((PaasModule) adapter.getItem(position));
				if (screen != null) {
					showScreen(screen);
				}
				menu.setVisibility(View.GONE);
			}
		});

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				FragTabActivity.showActions(bar, menuAction, getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
			}
		});

		// With no screens, the bar still gets the menu action, so the panel can be opened.
		if (screens.size() > 0) {
			showScreen(screens.get(0));
		} else {
			FragTabActivity.showActions(bar, menuAction, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screens' views exist from here on, and with them their actions.
		FragTabActivity.showActions(bar, menuAction, getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionBar == bar) {
			actionBar = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when the menu is hidden does it pop the stack or
		// leave.
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Clears the back stack and shows the given screen.
	 */
	private void showScreen(BaseFragment screen) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Whatever was pushed over the current screen is dropped, so with an empty stack Back
			// falls to the activity's default handling.
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// The module's name until the screen sets its own (a screen may keep the title it finds).
		bar.setTitle(FragTabActivity.paramValue(screen.getModule(), "menu_text"));
		fm.beginTransaction().replace(R.id.realtabcontent, screen).commit();
		// Running the replace at once lets findFragmentById return the new screen for showActions
		// just below.
		fm.executePendingTransactions();
		FragTabActivity.showActions(bar, menuAction, fm.findFragmentById(R.id.realtabcontent));
	}

	/**
	 * Redraws the menu, so the cart badge follows the cart.
	 */
	public void updateLateralMenu() {
		adapter.notifyDataSetChanged();
	}
}
