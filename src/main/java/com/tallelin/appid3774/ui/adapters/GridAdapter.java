/*
 * Pages a product list into grid cells of nine products each, laid out as three table rows of
 * three. getCount gives the number of pages, and getView builds one page by inflating a cell for
 * each product index that exists. Clicks on a cell are passed to an optional
 * ProductSubCatAdapter.ProductClickListener, along with the product and its index in the full
 * list.
 */
package com.tallelin.appid3774.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private List<Product> products;
	private int size;
	private ProductSubCatAdapter.ProductClickListener mListener;

	public GridAdapter(List<Product> prods) {
		products = prods;

		// nine products per page
		if(products==null)				
			size = 0;
		else
			size =products.size() % 9 == 0 ? products.size() / 9 : products.size() / 9 + 1;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Page p covers indices 9p to 9p+8. Rows hold offsets 0–2, 3–5 and 6–8.
		int firstElement = position * 9;

		ViewGroup par = (ViewGroup) View.inflate(parent.getContext(),R.layout.grid_adapter_item,null);
		par.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		
		TableLayout ret = (TableLayout) par.findViewById(R.id.grid_adapter_table);
		ret.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

		TableRow l1 = new TableRow(parent.getContext());
		TableRow l2 = new TableRow(parent.getContext());
		TableRow l3 = new TableRow(parent.getContext());

		for (int i = 0; i < 3; i++) {
			// Each index is checked separately, so the last page fills in row order. For example,
			// page 2 of 20 products puts 18 and 19 in the first row and leaves the other two rows
			// empty.
			if (firstElement + i < products.size())
				l1.addView(getGridItem(firstElement + i, parent.getContext()));
			if (firstElement + 3 + i < products.size())
				l2.addView(getGridItem(firstElement + 3 + i,parent.getContext()));
			if (firstElement + 6 + i < products.size())
				l3.addView(getGridItem(firstElement + 6 + i,parent.getContext()));
			// Stretching and shrinking all three columns lets the cells share the table width
			// evenly.
			ret.setColumnStretchable(i, true);
			ret.setColumnShrinkable(i, true);
		}

		ret.addView(l1);
		ret.addView(l2);
		ret.addView(l3);

		return par;
	}

	private View getGridItem(final int position,final Context ctx) {
		View item=View.inflate(ctx, R.layout.product_grid_item, null);
		item.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		TextView itemLabel = (TextView) item.findViewById(R.id.product_grid_label);
		
		FrameLayout frameLayout = (FrameLayout) item
				.findViewById(R.id.FrameLayout1);
		frameLayout.setBackgroundColor(Color.parseColor(BaseFragment
				.getPriBgColor()));
		ImageView itemImg = (ImageView) item.findViewById(R.id.product_grid_image);
		
		ColorDrawable grayColor = new ColorDrawable(Color.DKGRAY); 
		grayColor.setAlpha(128);
		
		
		itemLabel.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
		final Product prod = products.get(position);

		String productName = prod.getName();
		itemLabel.setMaxLines(2);
		itemLabel.setText(productName);
		
		Utils.fetchImage(prod.getImageUrl(), itemImg, true);
		
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The second argument is always -1 here, and position is the index into the
					// full product list rather than within the page.
					mListener.onClick(v,-1,position,prod);
				}
			}
		});
		
		return item;
	}

	public ProductSubCatAdapter.ProductClickListener getClickListener() {
		return mListener;
	}

	public void setClickListener(ProductSubCatAdapter.ProductClickListener mListener) {
		this.mListener = mListener;
	}
}
