// Stand-in for com.aramobile.lib.ActionBar, written from the app's calls (the library is not served anywhere).
package com.aramobile.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * A horizontal bar: the title (or, while a search action is open, its search field) on the left and
 * the actions on the right. An Action shows as an image button, an ActionButton as a text button.
 */
public class ActionBar extends LinearLayout {

	public interface Action {
		void performAction(View view);
		Drawable getDrawable();
		int getColor();
	}

	public interface ActionButton extends Action {
		String getText();
		int getTextColor();
	}

	public static class ActionList extends LinkedList<Action> {
		private static final long serialVersionUID = 1L;
	}

	/** Opens a search field in the bar in place of the title; a second tap closes it. */
	public static class SearchAction implements Action {
		private final Drawable drawable;
		private final int color;
		private final TextWatcher watcher;

		public SearchAction(Drawable drawable, int color, TextWatcher watcher) {
			this.drawable = drawable;
			this.color = color;
			this.watcher = watcher;
		}

		@Override
		public void performAction(View view) {
			ViewParent p = view.getParent();
			while (p != null && !(p instanceof ActionBar)) {
				p = p.getParent();
			}
			if (p != null) {
				((ActionBar) p).toggleSearch(this);
			}
		}

		@Override
		public Drawable getDrawable() {
			return drawable;
		}

		@Override
		public int getColor() {
			return color;
		}
	}

	private TextView title;
	private EditText search;
	private LinearLayout actions;
	private SearchAction openSearch;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));
		setPadding(dp(12), 0, dp(4), 0);

		title = new TextView(getContext());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		search = new EditText(getContext());
		search.setSingleLine(true);
		search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		search.setHint(android.R.string.search_go);
		search.setVisibility(GONE);
		addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		actions = new LinearLayout(getContext());
		actions.setOrientation(HORIZONTAL);
		actions.setGravity(Gravity.CENTER_VERTICAL);
		addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public String getTitle() {
		return title.getText().toString();
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void addAction(final Action action) {
		View ret;
		if (action instanceof ActionButton) {
			ActionButton ab = (ActionButton) action;
			Button b = new Button(getContext());
			b.setText(ab.getText());
			b.setTextColor(ab.getTextColor());
			b.setBackground(ab.getDrawable());
			b.setPadding(dp(12), 0, dp(12), 0);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(dp(4), dp(4), dp(4), dp(4));
			lp.gravity = Gravity.CENTER_VERTICAL;
			b.setLayoutParams(lp);
			ret = b;
		} else {
			ImageButton b = new ImageButton(getContext());
			b.setImageDrawable(action.getDrawable());
			b.setBackground(null);
			b.setScaleType(ImageView.ScaleType.FIT_CENTER);
			b.setPadding(dp(10), dp(10), dp(10), dp(10));
			LayoutParams lp = new LayoutParams(dp(48), dp(48));
			lp.gravity = Gravity.CENTER_VERTICAL;
			b.setLayoutParams(lp);
			ret = b;
		}
		ret.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		actions.addView(ret);
	}

	public void addActions(ActionList list) {
		for (Action a : list) {
			addAction(a);
		}
	}

	public void removeAllActions() {
		closeSearch();
		actions.removeAllViews();
	}

	private void toggleSearch(SearchAction action) {
		boolean wasOpen = openSearch == action;
		closeSearch();
		if (wasOpen) {
			return;
		}
		openSearch = action;
		search.setTextColor(action.color);
		search.setHintTextColor(action.color & 0x00ffffff | 0x80000000);
		search.setBackgroundTintList(ColorStateList.valueOf(action.color));
		if (action.watcher != null) {
			search.addTextChangedListener(action.watcher);
		}
		title.setVisibility(GONE);
		search.setVisibility(VISIBLE);
		search.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(search, 0);
		}
	}

	private void closeSearch() {
		if (openSearch == null) {
			return;
		}
		// Cleared while the watcher still listens, so whatever it filters shows everything again.
		search.setText("");
		if (openSearch.watcher != null) {
			search.removeTextChangedListener(openSearch.watcher);
		}
		openSearch = null;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		}
		search.setVisibility(GONE);
		title.setVisibility(VISIBLE);
	}

	private int dp(int v) {
		return Math.round(v * getResources().getDisplayMetrics().density);
	}
}
