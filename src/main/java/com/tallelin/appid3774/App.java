package com.tallelin.appid3774;

import android.app.Application;

import com.tallelin.appid3774.utils.Utils;

/**
 * The application: gives Utils its context when the process starts.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.setContext(getApplicationContext());
	}
}
