// A plain stand-in for Play services maps (not served), written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing: keeps the markers, the my-location switch and the last camera move so they can be
 * read back.
 */
public final class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private boolean myLocationEnabled;
	private CameraUpdate camera;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	/** The target of the last animateCamera, or null before any. */
	public LatLng getCameraPosition() {
		return camera == null ? null : camera.getTarget();
	}

	/** The zoom of the last animateCamera, or 0 before any. */
	public float getZoom() {
		return camera == null ? 0 : camera.getZoom();
	}
}
