package com.tallelin.appid3774.ui.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid cell per product (picture and name). The filter keeps the names holding the typed
 * text, case ignored; getProducts() gives the products shown now.
 */
public class ProductGridAdapter extends BaseAdapter implements Filterable {
	private List<Product> all;
	private List<Product> shown;
	private Filter filter;

	public ProductGridAdapter(List<Product> products) {
		all = products != null ? products : new ArrayList<Product>();
		shown = all;
	}

	public List<Product> getProducts() {
		return shown;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Product getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView != null ? convertView
				: View.inflate(parent.getContext(), R.layout.product_grid_item, null);
		Product p = getItem(position);
		int bg = Color.parseColor(BaseFragment.getPriBgColor());
		ret.findViewById(R.id.FrameLayout1).setBackgroundColor(bg);

		TextView label = (TextView) ret.findViewById(R.id.product_grid_label);
		label.setMaxLines(2);
		label.setText(p.getName());
		label.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));

		ImageView image = (ImageView) ret.findViewById(R.id.product_grid_image);
		image.setImageDrawable(null);
		Utils.fetchImage(p.getImageUrl(), image, true);
		return ret;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String text = constraint == null ? "" : constraint.toString().toLowerCase();
					List<Product> found = new ArrayList<Product>();
					for (Product p : all) {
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
					shown = (List<Product>) results.values;
					notifyDataSetChanged();
				}
			};
		return filter;
	}
}
