package com.tallelin.appid3774.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tallelin.appid3774.fragment.SplashScreenFragment;

/**
 * The launcher: shows the splash, which syncs the configuration and opens the shell.
 */
public class SplashActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SplashScreenFragment()).commit();
		}
	}
}
