/*
 * Shows a module's about text in a WebView, built from an HTML template asset. init reads the
 * description and the optional image from the module parameters. On first use, onCreateView sets
 * up the WebView and progress bar and fills the template with colors, text and image to build
 * story. onStart then loads story into the view. Links in the page are rewritten to custom schemes
 * so the URL handler can open them in another app instead of inside the WebView.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringEscapeUtils;

public class AboutFragment extends BaseFragment {

	private WebView mWebView;

	private String aboutText = null;
	private String story = null;
	private String imgUrl = null;

	private ProgressBar mProgress;

	@Override
	protected void init(PaasModule module) {
		super.init(module);
		try {
			ModuleParam paramText = module.getParam("description");
			ModuleParam paramImage = module.getParam("image");

			// The description is HTML-unescaped before it is placed in the template.
			if (paramText != null)
				aboutText = StringEscapeUtils.unescapeHtml4(paramText.getValue());
			if (paramImage != null)
				imgUrl = this.module.getParam("image").getValue().toString();

		} catch (Exception e) {
			e.printStackTrace();
			// If reading the parameters fails, aboutText becomes empty rather than null, so
			// onCreateView still builds a page.
			if (aboutText == null)
				aboutText = "";
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A WebView left from an earlier view creation is destroyed before a new one is inflated.
		if (mWebView != null)
			mWebView.destroy();

		View ret = inflater.inflate(R.layout.frag_webview, null);

		mWebView = (WebView) ret.findViewById(R.id.web_webview);
		mProgress = (ProgressBar) ret.findViewById(R.id.web_loading_progress);
		mProgress.setMax(100);
		mProgress.setProgress(0);
		mProgress.setSecondaryProgress(0);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			// Progress is reported on the 0 to 100 scale set above.
			public void onProgressChanged(WebView view, int progress) {
				mProgress.setProgress(progress);
				super.onProgressChanged(view, progress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgress.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.toLowerCase().startsWith("myapp")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					String uri = url.replace("myapp:", "http:").replace("myapps:", "https:").replace("myApp:", "http:").replace("myApps:", "https:");
					i.setData(Uri.parse(uri));
					view.getContext().startActivity(Intent.createChooser(i, null));
				} else if (url.toLowerCase().startsWith("myvideo__")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Everything after the myvideo__ prefix is opened as the URI.
					i.setData(Uri.parse(url.substring("myvideo__".length())));
					view.getContext().startActivity(Intent.createChooser(i, null));
				} else
					try {
						Uri _url = Uri.parse(url);
						String scheme = _url.getScheme();
						if (scheme != null) {
							// http, https, ftp and file URLs stay in this WebView. Any other
							// scheme, such as mailto or tel, is handed to an app without a
							// chooser.
							if (scheme.toLowerCase().startsWith("http") || scheme.toLowerCase().startsWith("ftp") || scheme.toLowerCase().startsWith("file"))
								view.loadUrl(url);
							else {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(_url);
								view.getContext().startActivity(i);
							}
						}
						return false;
					} catch (Exception e) {
					}

				// Reached after either custom-scheme branch, or when the default branch throws;
				// returning true keeps the WebView from loading the URL itself.
				return true;
			};
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// story is built once per fragment instance and reused when the view is recreated. If
		// reading the template fails, story stays null and the next onCreateView tries again.
		if (story == null) {

			try {

				if (aboutText != null) {
					InputStream is = Utils.getContext().getAssets().open("template.html");
					CharArrayWriter w = new CharArrayWriter();
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					String tmp;

					// readLine drops line breaks, so the template is joined into a single line.
					while ((tmp = r.readLine()) != null) {
						w.write(tmp);
					}
					r.close();

					story = w.toString().replace("__PRIBGCOLOR__", getPriBgColor()).replace("__FONTPRIMARY__", getPriFontColor())
							.replace("__FONTSECONDARY__", getSecFontColor());

					w.flush();

					story = story.replace("__STORY_PLACEHOLDER__", aboutText).replace("__DESCRIPTION_PLACEHOLDER__", "").replace("__TITLE_PLACEHOLDER__", "");

					// Without an image URL the media placeholder is simply removed; otherwise it
					// becomes a full-width img tag.
					story = (imgUrl == null ? story.replace("__MEDIA_PLACEHOLDER__", "") : story.replace("__MEDIA_PLACEHOLDER__", "<img style='height:auto;width:100%;max-height:100%' src='" + imgUrl + "'/>"));

					// route external links through the "myApp" scheme so they open outside the WebView
					story = story.replaceAll("href='http", "href='myApp").replaceAll("href=\"http", "href=\"myApp");

				} else
					story = "";

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, reloading the page built in onCreateView and then applying the
		// primary background color.
		mWebView.loadDataWithBaseURL(null, story, "text/html", "utf-8", null);
		mWebView.setBackgroundColor(Color.parseColor(getPriBgColor()));
	}
}
