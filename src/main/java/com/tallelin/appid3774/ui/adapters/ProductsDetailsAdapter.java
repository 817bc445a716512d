/*
 * Rows for a product page. descriptionRows gives 0 or 1, and getCount, getItem and getView all
 * shift property positions by it, so the order is the description row, when present, then the
 * properties in list order.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.fragment.ProductDetailsFragment;

/**
 * The rows of a product page: first a row opening the description when the product has one,
 * then one row per property with its name and selected value.
 */
public class ProductsDetailsAdapter extends BaseAdapter {
	private Product product;

	public ProductsDetailsAdapter(Product product) {
		this.product = product;
	}

	private int descriptionRows() {
		// 1 only when ProductDetailsFragment.isNotNullNotEmptyNotWhiteSpaceOnlyByJava accepts the
		// description. It is checked again on each call, so a changed description shifts the rows.
		return ProductDetailsFragment.isNotNullNotEmptyNotWhiteSpaceOnlyByJava(product.getDescription()) ? 1 : 0;
	}

	@Override
	public int getCount() {
		return descriptionRows() + product.getProperties().size();
	}

	/**
	 * The description text for its row, else the property shown.
	 */
	@Override
	public Object getItem(int position) {
		int offset = descriptionRows();
		// Example: with a description and three properties, getCount is 4, position 0 gives the
		// description and position 2 gives properties.get(1).
		return position < offset ? product.getDescription() : product.getProperties().get(position - offset);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView != null ? convertView
				: View.inflate(parent.getContext(), R.layout.catalogue_property_row, null);
		TextView name = (TextView) ret.findViewById(R.id.property_row_name);
		TextView value = (TextView) ret.findViewById(R.id.property_row_value);
		name.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
		value.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));

		int offset = descriptionRows();
		if (position < offset) {
			name.setText(R.string.product_description_row);
			// The description row shows only its label; its value is blanked because a recycled
			// property row may still hold an old value.
			value.setText("");
		} else {
			Product.ProductProperty property = product.getProperties().get(position - offset);
			name.setText(property.getName());
			// A null selected value shows as empty text.
			value.setText(property.getSelectedValue() != null ? property.getSelectedValue() : "");
		}
		return ret;
	}
}
