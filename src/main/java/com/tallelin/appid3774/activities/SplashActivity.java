package com.tallelin.appid3774.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.fragment.SplashScreenFragment;

/**
 * The launcher: shows the splash, which syncs the configuration and opens the shell. The stored
 * application, when there is one, gives the splash its colours and is what opens offline.
 */
public class SplashActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseFragment.setApplication(PaasApplication.get());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SplashScreenFragment()).commit();
		}
	}
}
