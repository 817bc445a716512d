package com.tallelin.appid3774.activities;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The tab shell: one tab per module that has a screen, in the modules' "order", the selected
 * tab's screen in realtabcontent and the bar above it showing that screen's actions.
 */
public class FragTabActivity extends FragmentActivity {

	public static ActionBar actionBar;

	private ActionBar bar;
	private ArrayList<Tab> tabs = new ArrayList<Tab>();
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);

		ArrayList<BaseFragment> screens = moduleScreens();

		bar = (ActionBar) findViewById(R.id.tabs_actionbar);
		bar.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		bar.setTitleColor(Color.parseColor(BaseFragment.getPriFontColor()));
		actionBar = bar;

		LinearLayout strip = (LinearLayout) findViewById(R.id.tab_strip);
		strip.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));
		for (BaseFragment screen : screens) {
			Tab tab = new Tab();
			tab.module = screen.getModule();
			tab.current = screen;
			tab.indicator = getLayoutInflater().inflate(R.layout.tab_indicator, strip, false);
			tab.badge = (TextView) tab.indicator.findViewById(R.id.tab_badge);
			((TextView) tab.indicator.findViewById(R.id.tab_text)).setText(paramValue(tab.module, "menu_text"));
			try {
				InputStream in = getAssets().open(paramValue(tab.module, "menu_icon") + ".png");
				try {
					((ImageView) tab.indicator.findViewById(R.id.tab_icon)).setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// no icon: the tab shows its text alone
			}
			final int index = tabs.size();
			tab.indicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			strip.addView(tab.indicator);
			tabs.add(tab);
		}
		Utils.updateBadge(this);

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				showActions(bar, null, getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
			}
		});

		if (tabs.size() > 0) {
			selectTab(0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screens' views exist from here on, and with them their actions.
		showActions(bar, null, getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		Utils.updateBadge(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionBar == bar) {
			actionBar = null;
		}
	}

	/**
	 * Pops what was pushed over the current tab and shows the fragment kept for the given one.
	 */
	private void selectTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		selected = index;
		Fragment f = tabs.get(index).current;
		if (fm.findFragmentById(R.id.realtabcontent) != f) {
			// The tab's name until the screen sets its own (a screen may keep the title it finds).
			bar.setTitle(paramValue(tabs.get(index).module, "menu_text"));
			fm.beginTransaction().replace(R.id.realtabcontent, f).commit();
			fm.executePendingTransactions();
		}

		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			int fg = Color.parseColor(i == index ? BaseFragment.getPriFontColor() : BaseFragment.getSecFontColor());
			if (i == index) {
				tab.indicator.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
			} else {
				tab.indicator.setBackgroundColor(Color.TRANSPARENT);
			}
			((TextView) tab.indicator.findViewById(R.id.tab_text)).setTextColor(fg);
			((ImageView) tab.indicator.findViewById(R.id.tab_icon)).setColorFilter(fg);
		}
		showActions(bar, null, fm.findFragmentById(R.id.realtabcontent));
	}

	/**
	 * Records the fragment the selected tab now shows (a screen that replaced itself), so that
	 * selecting the tab again brings it back. The bar takes its actions once the caller's
	 * replacement has run.
	 */
	public void setCurrentTabFragment(Fragment f) {
		if (selected >= 0) {
			tabs.get(selected).current = f;
		}
		bar.post(new Runnable() {

			@Override
			public void run() {
				showActions(bar, null, getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
			}
		});
	}

	/**
	 * @return the badge of the tab whose module type is "Cart", or null without such a tab
	 */
	public TextView getCartBadge() {
		TextView ret = null;
		for (Tab tab : tabs) {
			if ("Cart".equalsIgnoreCase(tab.module.getType())) {
				ret = tab.badge;
				break;
			}
		}
		return ret;
	}

	/**
	 * The screens of the application's modules (BaseFragment's application, loaded from the store
	 * when none is set): those BaseFragment.newInstance gives one for, in their "order" param.
	 */
	static ArrayList<BaseFragment> moduleScreens() {
		ArrayList<BaseFragment> ret = new ArrayList<BaseFragment>();
		if (BaseFragment.getApplication() == null) {
			BaseFragment.setApplication(PaasApplication.get());
		}
		PaasApplication app = BaseFragment.getApplication();
		if (app != null && app.getModules() != null) {
			for (PaasModule module : app.getModules()) {
				BaseFragment screen = module.getParam("is_active") != null ? BaseFragment.newInstance(module) : null;
				if (screen != null) {
					ret.add(screen);
				}
			}
		}
		Collections.sort(ret, new Comparator<BaseFragment>() {

			@Override
			public int compare(BaseFragment lhs, BaseFragment rhs) {
				return Integer.compare(order(lhs.getModule()), order(rhs.getModule()));
			}
		});
		return ret;
	}

	private static int order(PaasModule module) {
		try {
			return Integer.parseInt(paramValue(module, "order").trim());
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	static String paramValue(PaasModule module, String name) {
		ModuleParam p = module.getParam(name);
		return p != null ? p.getValue() : null;
	}

	/**
	 * Renews the bar's actions: the shell's own first action (or null), then those of the screen
	 * given, when it is a BaseFragment.
	 */
	static void showActions(ActionBar bar, ActionBar.Action first, Fragment f) {
		bar.removeAllActions();
		if (first != null) {
			bar.addAction(first);
		}
		if (f instanceof BaseFragment) {
			BaseFragment screen = (BaseFragment) f;
			if (screen.getActions() != null) {
				for (ActionBar.Action a : screen.getActions()) {
					bar.addAction(a);
				}
			}
			if (screen.getActionsButton() != null) {
				for (ActionBar.ActionButton a : screen.getActionsButton()) {
					bar.addAction(a);
				}
			}
		}
	}

	private static class Tab {
		PaasModule module;
		Fragment current;
		View indicator;
		TextView badge;
	}
}
