/*
 * Fills in the PlaylistListFragment hooks for promos: each playlist content becomes a PromoItem,
 * the list uses PromoAdapter, and a tapped promo opens a PromoDetailsFragment under the tag
 * "frag_promo_detail".
 */
package com.tallelin.appid3774.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PromoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Promo module: lists the promos of the module's "source" playlist, loaded once off the main
 * thread; a tap opens the promo's details on the back stack.
 */
public class PromoFragment extends PlaylistListFragment<PromoItem> {

	@Override
	protected PromoItem convert(PaasContent content) {
		return new PromoItem(content);
	}

	@Override
	protected ListAdapter createAdapter(Context context, ArrayList<PromoItem> items) {
		return new PromoAdapter(context, items);
	}

	@Override
	protected Fragment createDetail(PromoItem item) {
		// Never null, so every tap on a promo pushes its details onto the back stack.
		return new PromoDetailsFragment(item);
	}

	@Override
	protected String getDetailTag() {
		return "frag_promo_detail";
	}

	private static class PromoAdapter extends ArrayAdapter<PromoItem> {

		public PromoAdapter(Context context, List<PromoItem> promos) {
			// The resource id 0 is never used for inflating, because getView inflates
			// promo_list_item itself.
			super(context, 0, promos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; its name, label and colours are all set again
			// below, so nothing of the previous promo remains.
			View ret = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.promo_list_item, parent, false);
			PromoItem item = getItem(position);

			TextView name = (TextView) ret.findViewById(R.id.promo_item_name);
			name.setText(item.getName());
			name.setTextColor(Color.parseColor(getPriFontColor()));

			TextView label = (TextView) ret.findViewById(R.id.promo_item_label);
			label.setText(item.getLabel());
			label.setTextColor(Color.parseColor(getSecFontColor()));
			return ret;
		}
	}
}
