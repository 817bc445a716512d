// A plain stand-in for Play services maps (not served), written from the app's calls.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support fragment whose view is a plain light panel; getMap() gives the map it keeps.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout ret = new FrameLayout(inflater.getContext());
		ret.setBackgroundColor(Color.rgb(0xe8, 0xe8, 0xe0));
		return ret;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
