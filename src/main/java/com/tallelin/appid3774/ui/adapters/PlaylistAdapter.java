/*
 * Category rows on top of NameFilterAdapter: the playlist name is the filter key, and each row is
 * a single TextView coloured with the primary font colour.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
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
public class PlaylistAdapter extends NameFilterAdapter<PaasPlaylist> {

	public PlaylistAdapter(ArrayList<PaasPlaylist> playlists) {
		super(playlists);
	}

	@Override
	protected String getName(PaasPlaylist item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, since both a recycled view and a new one are
		// cast to it.
		TextView ret = (TextView) (convertView != null ? convertView
				: View.inflate(parent.getContext(), R.layout.catalogue_playlist_row, null));
		int color = Color.parseColor(BaseFragment.getPriFontColor());
		ret.setText(getItem(position).getName());
		ret.setTextColor(color);
		// The tinted arrow is made only for a newly inflated row. A recycled row keeps the arrow
		// from when it was created, so a changed font colour reaches the arrow on new rows only.
		if (convertView == null) {
			BitmapDrawable arrow = new BitmapDrawable(Utils.getResources(), Utils.changeColor(
					BitmapFactory.decodeResource(Utils.getResources(), R.drawable.icon_arrow), color));
			ret.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
		}
		return ret;
	}
}
