package com.tallelin.appid3774.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.tallelin.appid3774.entities.NewsEntry;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.ui.adapters.NewsListAdapter;
import com.tallelin.appid3774.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The News module: lists the stories of the module's "source" playlist, loaded once off the main
 * thread; a tap opens the story as a page of template.html on the back stack.
 */
public class NewsFragment extends PlaylistListFragment<NewsEntry> {

	@Override
	protected NewsEntry convert(PaasContent content) {
		return new NewsEntry(content);
	}

	@Override
	protected ListAdapter createAdapter(Context context, ArrayList<NewsEntry> entries) {
		return new NewsListAdapter(entries, getPriFontColor(), getSecFontColor(), getPriBgColor(),
				getSecBgColor(), true);
	}

	@Override
	protected Fragment createDetail(NewsEntry entry) {
		String page = buildPage(entry);
		if (page == null)
			return null;
		WvFragment ret = new WvFragment();
		ret.setData(page);
		return ret;
	}

	@Override
	protected String getDetailTag() {
		return "frag_news_story";
	}

	/**
	 * template.html with the story's title, picture (when it has one) and text and the app's
	 * colours, as AboutFragment fills it; null when the template cannot be read.
	 */
	private String buildPage(NewsEntry entry) {
		String ret = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(Utils.getContext().getAssets().open("template.html")));
			CharArrayWriter w = new CharArrayWriter();
			String tmp;
			while ((tmp = r.readLine()) != null) {
				w.write(tmp);
			}
			r.close();

			String img = entry.getImageUrl();
			ret = w.toString().replace("__PRIBGCOLOR__", getPriBgColor()).replace("__FONTPRIMARY__", getPriFontColor())
					.replace("__FONTSECONDARY__", getSecFontColor())
					.replace("__TITLE_PLACEHOLDER__", unescape(entry.getTitle()))
					.replace("__DESCRIPTION_PLACEHOLDER__", "")
					.replace("__STORY_PLACEHOLDER__", unescape(entry.getText()))
					.replace("__MEDIA_PLACEHOLDER__", img == null || img.length() == 0 ? ""
							: "<img style='height:auto;width:100%;max-height:100%' src='" + img + "'/>");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String unescape(String html) {
		return html == null ? "" : StringEscapeUtils.unescapeHtml4(html);
	}
}
