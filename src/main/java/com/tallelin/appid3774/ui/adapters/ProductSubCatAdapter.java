package com.tallelin.appid3774.ui.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per sub-category of a category: its name over its direct products, nine a page
 * (GridAdapter), the pages side by side in a horizontal scroll. A tapped product reaches the
 * listener with the row's position and the product's index among the sub-category's direct
 * products.
 */
public class ProductSubCatAdapter extends BaseAdapter implements Filterable {

	public interface ProductClickListener {
		void onClick(View v, int subCatPosition, int pPos, Product product);
	}

	private ArrayList<PaasPlaylist> all = new ArrayList<PaasPlaylist>();
	private ArrayList<PaasPlaylist> shown;
	private ProductClickListener listener;
	private Filter filter;

	public ProductSubCatAdapter(PaasPlaylist category) {
		if (category != null && category.getContents() != null)
			for (AbsContent content : category.getContents()) {
				if (content instanceof PaasPlaylist)
					all.add((PaasPlaylist) content);
			}
		shown = all;
	}

	public void setListener(ProductClickListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		PaasPlaylist sub = getItem(position);
		View ret = View.inflate(parent.getContext(), R.layout.catalogue_subcat_row, null);
		ret.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

		TextView name = (TextView) ret.findViewById(R.id.subcat_row_name);
		name.setText(sub.getName());
		name.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));

		List<Product> products = new ArrayList<Product>();
		for (AbsContent content : sub.getContents()) {
			if (content instanceof PaasContent) {
				Product p = new Product((PaasContent) content);
				if (!sub.getName().equalsIgnoreCase("others"))
					p.setCategoryName(sub.getName());
				products.add(p);
			}
		}

		GridAdapter pages = new GridAdapter(products);
		pages.setClickListener(new ProductClickListener() {
			@Override
			public void onClick(View v, int subCatPosition, int pPos, Product product) {
				if (listener != null)
					listener.onClick(v, position, pPos, product);
			}
		});

		LinearLayout row = (LinearLayout) ret.findViewById(R.id.subcat_row_pages);
		int width = parent.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pages.getCount(); i++)
			row.addView(pages.getView(i, null, row), new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT));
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
