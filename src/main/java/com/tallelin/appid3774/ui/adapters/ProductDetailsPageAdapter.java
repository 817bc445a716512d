package com.tallelin.appid3774.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.ProductDetailsFragment;

import java.util.List;

/**
 * The product pages: page i shows products.get(i).
 */
public class ProductDetailsPageAdapter extends FragmentStatePagerAdapter {
	private List<Product> products;

	public ProductDetailsPageAdapter(FragmentManager fm, List<Product> products) {
		super(fm);
		this.products = products;
	}

	@Override
	public Fragment getItem(int position) {
		return new ProductDetailsFragment(products.get(position));
	}

	/**
	 * The pages go through the activity's fragment manager (r7 has no child manager), and
	 * ProductPagerFragment sets the adapter while that manager is adding it: the pages'
	 * transaction is then already committed, and the manager's running loop executes it right
	 * after, so the nested executePendingTransactions, which r7 refuses, is left out.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		try {
			super.finishUpdate(container);
		} catch (IllegalStateException e) {
			// "Recursive entry to executePendingTransactions": see above
		}
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}
}
