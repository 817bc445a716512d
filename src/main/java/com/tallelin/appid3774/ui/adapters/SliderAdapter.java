/*
 * Wraps another PagerAdapter and passes each PagerAdapter method on to it, so a ViewPager using
 * this wrapper creates, destroys and saves pages exactly as the wrapped adapter does.
 */
package com.tallelin.appid3774.ui.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hands every call to the wrapped adapter with the positions unchanged.
 */
public class SliderAdapter extends PagerAdapter {
	private PagerAdapter adapter;

	public SliderAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The wrapped adapter's key object is returned as is, so isViewFromObject and destroyItem
		// below get back the objects it made.
		return adapter.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		adapter.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}

	@Override
	public int getItemPosition(Object object) {
		// Position answers from the wrapped adapter, such as POSITION_NONE, reach the ViewPager
		// unchanged.
		return adapter.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return adapter.getPageTitle(position);
	}

	/**
	 * The ViewPager observes this adapter (r7 keeps observer registration package-private), so a
	 * change is announced on both.
	 */
	@Override
	public void notifyDataSetChanged() {
		// The wrapped adapter's observers hear of the change first, then the ViewPager through
		// this wrapper.
		adapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
