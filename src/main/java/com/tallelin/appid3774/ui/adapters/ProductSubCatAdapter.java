/*
 * Takes a category playlist and keeps its direct sub-playlists as the filterable rows. For each
 * row it turns the sub-playlist's direct contents into Products, pages them with GridAdapter and
 * lays each page out at screen width in the row. A click on a page comes back through an inner
 * listener that puts in the row's position before calling the listener given to setListener.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
public class ProductSubCatAdapter extends NameFilterAdapter<PaasPlaylist> {

	public interface ProductClickListener {
		void onClick(View v, int subCatPosition, int pPos, Product product);
	}

	private ProductClickListener listener;

	public ProductSubCatAdapter(PaasPlaylist category) {
		super(subCategories(category));
	}

	/** The category's direct sub-playlists. */
	private static List<PaasPlaylist> subCategories(PaasPlaylist category) {
		List<PaasPlaylist> ret = new ArrayList<PaasPlaylist>();
		// A null category, or one without contents, gives no rows; contents that are not playlists
		// are skipped.
		if (category != null && category.getContents() != null)
			for (AbsContent content : category.getContents()) {
				if (content instanceof PaasPlaylist)
					ret.add((PaasPlaylist) content);
			}
		return ret;
	}

	public void setListener(ProductClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected String getName(PaasPlaylist item) {
		return item.getName();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PaasPlaylist sub = getItem(position);
		// convertView is not reused: every call inflates and fills a new row.
		View ret = View.inflate(parent.getContext(), R.layout.catalogue_subcat_row, null);
		ret.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

		TextView name = (TextView) ret.findViewById(R.id.subcat_row_name);
		name.setText(sub.getName());
		name.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));

		List<Product> products = new ArrayList<Product>();
		for (AbsContent content : sub.getContents()) {
			if (content instanceof PaasContent) {
				Product p = new Product((PaasContent) content);
				// Products of a sub-category named "others", in any case, get no category name;
				// those of every other sub-category carry its name.
				if (!sub.getName().equalsIgnoreCase("others"))
					p.setCategoryName(sub.getName());
				products.add(p);
			}
		}

		GridAdapter pages = new GridAdapter(products);
		pages.setClickListener(new ProductClickListener() {
			@Override
			public void onClick(View v, int subCatPosition, int pPos, Product product) {
				// The page's own sub-category argument is dropped in favour of this row's
				// position; with no listener set the tap is ignored.
				if (listener != null)
					listener.onClick(v, position, pPos, product);
			}
		});

		LinearLayout row = (LinearLayout) ret.findViewById(R.id.subcat_row_pages);
		// Each page is as wide as the screen, so one page fills the width and the rest are reached
		// by scrolling sideways.
		int width = parent.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pages.getCount(); i++)
			row.addView(pages.getView(i, null, row), new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		return ret;
	}
}
