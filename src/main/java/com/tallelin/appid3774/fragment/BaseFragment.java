/*
 * Base class for module screens. It holds the module each fragment shows, one static application
 * shared by every instance, and action lists that host activities can read. newInstance builds the
 * subclass named after the module type, but only for modules whose "is_active" param is "1". init
 * then stores the module and loads the application if none is set yet. The module survives
 * recreation through saved state or the arguments under "module", and onResume copies its
 * "menu_text" into whichever host action bar exists.
 */
package com.tallelin.appid3774.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aramobile.lib.ActionBar.Action;
import com.aramobile.lib.ActionBar.ActionButton;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.utils.Utils;

import java.util.List;

public class BaseFragment extends Fragment {

	/**
	 * Shared by every fragment; the color getters return fixed defaults while it is null.
	 */
	private static PaasApplication application;
	private List<Action> mActions;
	private List<ActionButton> mActionsButton;
	
	public static String getPriBgColor() {
		return application==null ? "#ffffff" : application.getPriBgColor(); 
	}
	
	public static String getPriFontColor() {
		return application==null ? "#fe17a3" : application.getPriFontColor();
	}
	
	public static String getSecFontColor() {
		return application==null ? "#666666" : application.getSecFontColor();
	}
	
	public static String getSecBgColor() {
		return application==null ? "#cccccc" : application.getSecBgColor();
	}
	
	protected PaasModule module;
	
	public PaasModule getModule() {
		return module;
	}
	
	public static BaseFragment newInstance(PaasModule module) {
		BaseFragment ret = null;
		
		if (module!=null && module.getParam("is_active")!=null && module.getParam("is_active").getValue().equals("1")) {
			// fragment class is resolved by the module type name
			String classname = Utils.getContext().getPackageName() + ".fragment." + module.getType() + "Fragment";
			try {
				// For a module of type "Cart" this loads <package>.fragment.CartFragment, which
				// needs a public no-argument constructor.
				Class<?> theClass = Class.forName(classname);
				ret = (BaseFragment) theClass.newInstance();
				ret.init(module);
			} 
			catch (ClassNotFoundException e) {
				e.printStackTrace();
				ret = null;
			} 
			catch (java.lang.InstantiationException e) {
				e.printStackTrace();
				ret = null;
			} 
			catch (IllegalAccessException e) {
				e.printStackTrace();
				ret = null;
			} 
		}
		
		return ret;
	}
	
	protected void init(PaasModule module) {
		this.module = module;
		
		// Loaded only on the first init; later calls keep whatever setApplication last stored.
		if (application == null) {
			application = PaasApplication.get();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the module back under the same key when the fragment is recreated.
		outState.putSerializable("module", module);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each host's static action bar gets the title when it is non-null and the module has a
		// "menu_text" param.
		if (FragTabActivity.actionBar!=null && module!=null)
			if (module.getParam("menu_text")!=null)
			FragTabActivity.actionBar.setTitle(module.getParam("menu_text").getValue().toString());
		if (FragMenuActivity.actionBar!=null && module!=null)
			if (module.getParam("menu_text")!=null)
			FragMenuActivity.actionBar.setTitle(module.getParam("menu_text").getValue().toString());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Saved state takes priority over the arguments, and a module already set by init is kept.
		Bundle b = savedInstanceState!=null ? savedInstanceState : getArguments();
		if (module == null) {
			module = (PaasModule) (b!=null ? b.getSerializable("module") : null);
		}
	}

	public static PaasApplication getApplication() {
		return application;
	}
	
	public static void setApplication(PaasApplication application) {
		BaseFragment.application = application;
	}
	
	public List<Action> getActions() {
		return mActions;
	}
	
	public void setActions(List<Action> actions) {
		mActions = actions;
	}
	
	public void setActionsButton(List<ActionButton> actions) {
		mActionsButton = actions;
	}
	
	public List<ActionButton> getActionsButton() {
		return mActionsButton;
	}
}
