/*
 * Builds the order summary from the cart held by Utils: one inflated row per cart product inside
 * the lines container, then the total below them. Each line price comes from Utils.linePrice and
 * the total from Utils.getTotalCart, both formatted by Utils.currencyFormat and followed by the
 * currency. The cart is read only when the view is created, so the screen shows the cart as it
 * stood at that moment.
 */
package com.tallelin.appid3774.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The order's details, opened by the cart's Buy: every cart line (name, chosen values, quantity,
 * line price) and the total in the application's currency.
 */
public class CartDetailFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.frag_cart_detail, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		int priFont = Color.parseColor(getPriFontColor());
		int secFont = Color.parseColor(getSecFontColor());
		// Built once with a leading space, so each amount reads as the formatted number, a space,
		// then the currency.
		String currency = " " + getApplication().getCurrency();

		LinearLayout lines = (LinearLayout) ret.findViewById(R.id.cart_detail_lines);
		for (Product p : Utils.getCart()) {
			// Inflated against lines with attachToRoot false so the row gets that container's
			// layout parameters; it is added explicitly at the end of the loop.
			View row = inflater.inflate(R.layout.cart_detail_row, lines, false);

			TextView name = (TextView) row.findViewById(R.id.cart_detail_name);
			name.setText(p.getName());
			name.setTextColor(priFont);

			StringBuilder values = new StringBuilder();
			// Joins the selected values with ", " and no trailing separator: values "Red" and "L"
			// give "Red, L", while a product without properties leaves the builder empty.
			for (Iterator<Product.ProductProperty> it = p.getProperties().iterator(); it.hasNext();) {
				values.append(it.next().getSelectedValue());
				if (it.hasNext())
					values.append(", ");
			}
			TextView chosen = (TextView) row.findViewById(R.id.cart_detail_values);
			chosen.setText(values);
			chosen.setTextColor(secFont);
			// With no values the line is GONE, so it takes no room in the row.
			chosen.setVisibility(values.length() > 0 ? View.VISIBLE : View.GONE);

			TextView qty = (TextView) row.findViewById(R.id.cart_detail_qty);
			// The quantity reads as "x" and the number, e.g. "x3".
			qty.setText("x" + p.getQuantity());
			qty.setTextColor(priFont);

			TextView price = (TextView) row.findViewById(R.id.cart_detail_price);
			price.setText(Utils.currencyFormat(Utils.linePrice(p)) + currency);
			price.setTextColor(priFont);

			lines.addView(row);
		}

		TextView total = (TextView) ret.findViewById(R.id.cart_detail_total);
		total.setText(getString(R.string.cart_detail_total) + ": " + Utils.currencyFormat(Utils.getTotalCart()) + currency);
		total.setTextColor(priFont);

		// This screen has no actions of its own: the cart's Buy does not stay on the bar.
		setActions(new ArrayList<ActionBar.Action>());
		setActionsButton(new ArrayList<ActionBar.ActionButton>());
		return ret;
	}
}
