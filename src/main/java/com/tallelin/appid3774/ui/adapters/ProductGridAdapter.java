/*
 * Grid cells for products on top of NameFilterAdapter, filtered by product name. Each call
 * recolours the cell, sets the name and starts Utils.fetchImage for the product's picture.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.util.List;

/**
 * One grid cell per product (picture and name). The filter keeps the names holding the typed
 * text, case ignored; getProducts() gives the products shown now.
 */
public class ProductGridAdapter extends NameFilterAdapter<Product> {

	public ProductGridAdapter(List<Product> products) {
		super(products);
	}

	/**
	 * The products shown now, after any filtering, so a tapped cell's position indexes this list
	 * and not the full one.
	 */
	public List<Product> getProducts() {
		return getShown();
	}

	@Override
	protected String getName(Product item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView != null ? convertView
				: View.inflate(parent.getContext(), R.layout.product_grid_item, null);
		Product p = getItem(position);
		int bg = Color.parseColor(BaseFragment.getPriBgColor());
		ret.findViewById(R.id.FrameLayout1).setBackgroundColor(bg);

		TextView label = (TextView) ret.findViewById(R.id.product_grid_label);
		// Names longer than two lines are cut.
		label.setMaxLines(2);
		label.setText(p.getName());
		label.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));

		ImageView image = (ImageView) ret.findViewById(R.id.product_grid_image);
		// Cleared first so a recycled cell does not show the previous product's picture while the
		// new one loads.
		image.setImageDrawable(null);
		Utils.fetchImage(p.getImageUrl(), image, true);
		return ret;
	}
}
