package com.tallelin.appid3774.ui.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;

/**
 * The category rows of the catalogue: each playlist's name with a tinted arrow. The filter keeps
 * the names holding the typed text, case ignored.
 */
public class PlaylistAdapter extends BaseAdapter implements Filterable {
	private ArrayList<PaasPlaylist> all;
	private ArrayList<PaasPlaylist> shown;
	private Filter filter;

	public PlaylistAdapter(ArrayList<PaasPlaylist> playlists) {
		all = playlists != null ? playlists : new ArrayList<PaasPlaylist>();
		shown = all;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public PaasPlaylist getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView ret = (TextView) (convertView != null ? convertView
				: View.inflate(parent.getContext(), R.layout.catalogue_playlist_row, null));
		int color = Color.parseColor(BaseFragment.getPriFontColor());
		ret.setText(getItem(position).getName());
		ret.setTextColor(color);
		if (convertView == null) {
			BitmapDrawable arrow = new BitmapDrawable(Utils.getResources(), Utils.changeColor(
					BitmapFactory.decodeResource(Utils.getResources(), R.drawable.icon_arrow), color));
			ret.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
		}
		return ret;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String text = constraint == null ? "" : constraint.toString().toLowerCase();
					ArrayList<PaasPlaylist> found = new ArrayList<PaasPlaylist>();
					for (PaasPlaylist p : all) {
						if (p.getName() != null && p.getName().toLowerCase().contains(text))
							found.add(p);
					}
					FilterResults ret = new FilterResults();
					ret.values = found;
					ret.count = found.size();
					return ret;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shown = (ArrayList<PaasPlaylist>) results.values;
					notifyDataSetChanged();
				}
			};
		return filter;
	}
}
