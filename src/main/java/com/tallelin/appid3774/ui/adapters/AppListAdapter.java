/*
 * Builds a list of applications from a JSON response and shows one row per application, with an
 * icon and a name. The constructor parses the "applications" array into Apps records and keeps
 * only those with a positive status. When nothing is kept, the adapter reports one item and
 * getView returns a centered "no applications" message in place of a row.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListAdapter extends BaseAdapter {

	ArrayList<Apps> list = new ArrayList<Apps>();

	/**
	 * One default icon drawable, shared by every row, shown while each row's real icon loads.
	 */
	private BitmapDrawable dr = new BitmapDrawable(Utils.getResources(),
			BitmapFactory.decodeResource(Utils.getResources(),
					R.drawable.icon_default_apppreview));

	public AppListAdapter(JSONObject response) {
		// If a JSONException occurs partway through the array, parsing stops there and the
		// applications already added stay in the list.
		try {
			JSONArray array = response.getJSONArray("applications");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Apps tmp = new Apps(obj);
				// A missing "status" reads as 0 through optInt, so such entries are dropped along
				// with any status of 0 or below.
				if (tmp.status > 0)
					list.add(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AppListAdapter() {
	}

	@Override
	public int getCount() {
		// Reports 1 when empty so that the list still asks getView for the placeholder row.
		return list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position).id;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		// The empty check has to come before any list access, because position 0 of an empty list
		// has no Apps entry.
		if (list != null && list.size() == 0) {
			TextView emptyTX = new TextView(parent.getContext());
			String text = parent.getContext().getString(R.string.no_applications);
			SpannableStringBuilder sb = new SpannableStringBuilder()
					.append(text);
			sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			emptyTX.setText(sb);
			emptyTX.setTextColor(Color.WHITE);
			emptyTX.setTextSize(16);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			        ViewGroup.LayoutParams.FILL_PARENT);
			emptyTX.setLayoutParams(lp);
			emptyTX.setGravity(Gravity.CENTER);
			return emptyTX;
		}

		if (convertView == null) {
			ret = View.inflate(parent.getContext(), R.layout.applist_item, null);
		} else {
			ret = convertView;
		}

		ImageView imgApp = (ImageView) ret.findViewById(R.id.app_icon);
		// The default icon is set first so that a recycled row does not keep the previous
		// application's icon until the new one arrives.
		imgApp.setImageDrawable(dr);

		Apps app = list.get(position);
		Utils.fetchRoundedImage(app.icon, 15, imgApp);

		TextView name = (TextView) ret.findViewById(R.id.app_name_label);
		name.setText(app.name);

		return ret;
	}

	private static class Apps {
		private String name;
		private int id;
		private String icon;
		private int status;

		/**
		 * Missing fields fall back to optString's empty string and optInt's 0.
		 */
		public Apps(JSONObject app) {
			name = app.optString("name");
			icon = app.optString("icon");
			id = app.optInt("id");
			status = app.optInt("status");
		}
	}
}
