// Stand-in for com.aramobile.lib.PullToRefreshListView, written from the app's calls (the library is not served anywhere).
package com.aramobile.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView under a pull-to-refresh header. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}
}
