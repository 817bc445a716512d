/*
 * Renders an HTML string: setData stores it and onCreateView loads it into the WebView, with an
 * indeterminate progress bar shown until the page finishes loading.
 */
package com.tallelin.appid3774.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tallelin.appid3774.R;

/**
 * Shows the HTML given to setData in a WebView (a product's description, a news item).
 */
public class WvFragment extends Fragment {
	private String data = "";

	/**
	 * The string is read only in onCreateView, so it must be set before the view is created; a
	 * later call shows only once the view is rebuilt.
	 */
	public void setData(String html) {
		// Null is stored as an empty string, so the WebView always gets a document to load.
		data = html != null ? html : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.frag_webview, null);
		ret.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

		final ProgressBar progress = (ProgressBar) ret.findViewById(R.id.web_loading_progress);
		progress.setIndeterminate(true);

		WebView web = (WebView) ret.findViewById(R.id.web_webview);
		web.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar stays up until the page finishes, then hides for good.
				progress.setVisibility(View.GONE);
			}
		});
		// With a null base URL, only absolute URLs in the HTML resolve.
		web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		return ret;
	}
}
