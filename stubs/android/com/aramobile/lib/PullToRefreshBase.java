// Stand-in for com.aramobile.lib.PullToRefreshBase, written from the app's calls (the library is not served anywhere).
package com.aramobile.lib;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * A vertical layout: a header, hidden until the user pulls, above the refreshable view. Pulling
 * down while the view is at its top shows the header growing with the finger; letting go past the
 * threshold shows "Loading…" and calls the listener once, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final LinearLayout header;
	private final TextView text;
	private final TextView subText;
	private final T refreshableView;
	private final int touchSlop;
	private final int threshold;
	private OnRefreshListener listener;
	private int state = IDLE;
	private boolean dragging;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = dp(60);

		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		tag(header, "pull_to_refresh_header");
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(VERTICAL);
		inner.setGravity(Gravity.CENTER_HORIZONTAL);
		inner.setPadding(0, dp(8), 0, dp(8));
		tag(inner, "pull_header");
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tag(text, "pull_to_refresh_text");
		subText = new TextView(context);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		subText.setVisibility(GONE);
		tag(subText, "pull_to_refresh_sub_text");
		inner.addView(text);
		inner.addView(subText);
		header.addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		// The layout's attributes reach the inner view (divider, columns...); those that belong to
		// this outer view are taken back off it.
		refreshableView.setId(View.NO_ID);
		refreshableView.setBackground(null);
		refreshableView.setPadding(0, 0, 0, 0);
		refreshableView.setVisibility(VISIBLE);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
		subText.setTextColor(color);
	}

	public void onRefreshComplete() {
		if (state == REFRESHING) {
			subText.setText("Last updated: " + DateFormat.getTimeFormat(getContext()).format(new Date()));
			subText.setVisibility(VISIBLE);
		}
		state = IDLE;
		dragging = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && ev.getY() - startY > touchSlop && isAtTop()) {
				dragging = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (e.g. a disabled view): follow it from here.
			startY = ev.getY();
			return isAtTop();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && ev.getY() - startY > touchSlop && isAtTop()) {
				dragging = true;
				startY = ev.getY();
			}
			if (dragging) {
				pull(ev.getY() - startY);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				text.setText("Loading\u2026");
				setHeaderHeight(threshold);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				state = IDLE;
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}

	private void pull(float distance) {
		int h = Math.max(0, Math.round(distance));
		state = h >= threshold ? RELEASE : PULLING;
		text.setText(state == RELEASE ? "Release to refresh" : "Pull to refresh");
		setHeaderHeight(h);
	}

	private void setHeaderHeight(int h) {
		header.getLayoutParams().height = h;
		header.setVisibility(h > 0 ? VISIBLE : GONE);
		header.requestLayout();
	}

	private boolean isAtTop() {
		if (refreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) refreshableView;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return !refreshableView.canScrollVertically(-1);
	}

	private void tag(View v, String name) {
		int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
		if (id != 0) {
			v.setId(id);
		}
	}

	private int dp(int v) {
		return Math.round(v * getResources().getDisplayMetrics().density);
	}
}
