/*
 * Keeps two lists: all, the items given at construction, and shown, which getCount, getItem and
 * subclass views read. The filter scans all on a worker thread, swaps shown for the result on the
 * UI thread and notifies the list. Subclasses supply only getName and getView.
 */
package com.tallelin.appid3774.ui.adapters;

import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items whose filter keeps the items whose name (getName) holds the
 * typed text, case ignored.
 */
public abstract class NameFilterAdapter<T> extends BaseAdapter implements Filterable {
	private List<T> all;
	private List<T> shown;
	private Filter filter;

	protected NameFilterAdapter(List<T> items) {
		all = items != null ? items : new ArrayList<T>();
		// Until the first filtering, shown is the very same list as all.
		shown = all;
	}

	protected abstract String getName(T item);

	/** The items shown now. */
	protected List<T> getShown() {
		return shown;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the shown list, so they change after filtering.
		return position;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null constraint becomes "", which every non-null name contains, so
					// clearing the text shows every named item again.
					String text = constraint == null ? "" : constraint.toString().toLowerCase();
					List<T> found = new ArrayList<T>();
					for (T item : all) {
						String name = getName(item);
						// Both sides are lower-cased, so typing "sh" matches "Shoe". An item with
						// a null name is dropped by any filtering.
						if (name != null && name.toLowerCase().contains(text))
							found.add(item);
					}
					FilterResults ret = new FilterResults();
					ret.values = found;
					ret.count = found.size();
					return ret;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shown = (List<T>) results.values;
					notifyDataSetChanged();
				}
			};
		return filter;
	}
}
