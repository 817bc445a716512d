// Stand-in for com.aramobile.lib.PullToRefreshGridView, written from the app's calls (the library is not served anywhere).
package com.aramobile.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView under a pull-to-refresh header. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
