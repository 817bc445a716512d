/*
 * Wraps the map view made by SupportMapFragment in a FrameLayout that calls the listener as
 * touches pass through it. The wrapper is what the fragment returns as its view.
 */
package com.tallelin.appid3774.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that reports touches on its map, so a scrolling parent can leave the gesture to
 * the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

	public interface OnTouchListener {
		void onTouch();
	}

	private OnTouchListener mListener;

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View map = super.onCreateView(inflater, container, savedInstanceState);
		// The wrapper becomes the fragment's view, with the map as its only child.
		TouchableWrapper ret = new TouchableWrapper(inflater.getContext());
		ret.addView(map);
		return ret;
	}

	private class TouchableWrapper extends FrameLayout {

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			int action = event.getActionMasked();
			// Only down and move events report; up and cancel do not. With no listener set, the
			// event just passes on.
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mListener != null) {
				mListener.onTouch();
			}
			// The event always reaches the map afterwards, whatever the listener does, and the
			// map's answer is returned.
			return super.dispatchTouchEvent(event);
		}
	}
}
