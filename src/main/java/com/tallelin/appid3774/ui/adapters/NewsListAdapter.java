/*
 * Shows news entries as rows, each with an HTML-decoded title, a trailing arrow tinted with the
 * primary font color, and an optional thumbnail. The colors come in as strings and are parsed with
 * Color.parseColor. The secondary background color also fills the thumbnail background, which is
 * shared across rows. Thumbnails are fetched through Utils only when showPic was true.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.NewsEntry;
import com.tallelin.appid3774.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class NewsListAdapter extends BaseAdapter {

	private List<NewsEntry> entries;
	private BitmapDrawable dr;
	private String priFCol;
	private String priBCol;
	private String secBCol;
	private boolean showImage;
	private Drawable imgBg;

	public NewsListAdapter(List<NewsEntry> items, String priFontColor,
			String secFontColor, String priBgColor, String secBgColor,
			boolean showPic) {
		entries = items;
		priFCol = priFontColor;
		priBCol = priBgColor;
		secBCol = secBgColor;
		showImage = showPic;

		// A color string that cannot be parsed makes Color.parseColor throw, so the constructor
		// fails.
		imgBg = new ColorDrawable(Color.parseColor(secBCol));
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries == null ? null : entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		if (convertView == null) {
			ret = View.inflate(parent.getContext(), R.layout.newslist_item,
					null);
			// The list background is set only when a new row is inflated, which happens at least
			// once for any non-empty list.
			parent.setBackgroundColor(Color.parseColor(priBCol));
		} else
			ret = convertView;

		NewsEntry item = entries.get(position);

		TextView title = (TextView) ret.findViewById(R.id.news_title_label);
		// Entities are unescaped first and the result is then parsed as HTML, so
		// "&lt;b&gt;x&lt;/b&gt;" shows a bold x.
		title.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.getTitle())));
		title.setTextColor(Color.parseColor(priFCol));
		// The tinted arrow is built once and cached for all rows. If building it throws, dr stays
		// null, the title has no arrow, and the next bind tries again.
		if (dr == null)
			try {
				Bitmap bmp = Utils.changeColor(BitmapFactory.decodeResource(
						Utils.getResources(), R.drawable.icon_arrow),
						Color.parseColor(priFCol));
				dr = new BitmapDrawable(Utils.getResources(), bmp);
			} catch (Throwable e) {
			}
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);

		title.setTextAppearance(ret.getContext(),
				android.R.attr.textAppearanceSmall);

		ImageView img = (ImageView) ret.findViewById(R.id.news_thumb);
		// The default image is reset on every bind so that a recycled row shows the placeholder
		// instead of the previous entry's thumbnail.
		img.setImageResource(R.drawable.img_default_news_icon);
		img.setBackgroundDrawable(imgBg);

		if (showImage) {
			Utils.fetchImage(item.getImageUrl(), img, true);
			img.setVisibility(View.VISIBLE);
		} else
			img.setVisibility(View.GONE);

		return ret;

	}

}
