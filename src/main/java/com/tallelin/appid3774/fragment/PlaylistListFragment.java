package com.tallelin.appid3774.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.utils.AlertHelper;

import java.util.ArrayList;

/**
 * A module that lists the items of its "source" playlist, loaded once off the main thread behind
 * a loading dialog; a tap opens the item's screen on the back stack.
 */
public abstract class PlaylistListFragment<T> extends BaseFragment {
	private ArrayList<T> items;
	private ListView listV;
	private TextView emptyV;
	private Dialog progressDialog;
	private LoadAsyncTask loadTask;

	/** The list item for one content of the playlist. */
	protected abstract T convert(PaasContent content);

	/** The adapter that shows the loaded items. */
	protected abstract ListAdapter createAdapter(Context context, ArrayList<T> items);

	/** The screen a tapped item opens; null opens nothing. */
	protected abstract Fragment createDetail(T item);

	/** The tag of the screen a tapped item opens. */
	protected abstract String getDetailTag();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.frag_simple_list, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));

		listV = (ListView) ret.findViewById(R.id.simple_list);
		emptyV = (TextView) ret.findViewById(R.id.simple_list_empty);
		emptyV.setTextColor(Color.parseColor(getSecFontColor()));

		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment newFrag = createDetail((T) parent.getItemAtPosition(position));
				if (newFrag == null)
					return;
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				ft.replace(R.id.realtabcontent, newFrag, getDetailTag());
				ft.commit();
				getFragmentManager().executePendingTransactions();
			}
		});

		// Back from the details rebuilds this view from the items already loaded.
		if (items != null)
			showItems();

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (items == null && loadTask == null) {
			progressDialog = new AlertHelper(getActivity()).setCancelable(false).setTitle(R.string.new_loading)
					.setMessage(R.string.pleasewait).createProgress();
			if (progressDialog != null)
				progressDialog.show();
			loadTask = new LoadAsyncTask();
			loadTask.execute();
		}
	}

	private void showItems() {
		listV.setAdapter(createAdapter(listV.getContext(), items));
		listV.setEmptyView(emptyV);
	}

	private class LoadAsyncTask extends AsyncTask<Object, Object, ArrayList<T>> {
		@Override
		protected ArrayList<T> doInBackground(Object... params) {
			ArrayList<T> ret = new ArrayList<T>();
			try {
				// The "source" param holds the playlist's server id; without it the list stays empty.
				int id = Integer.parseInt(module.getParam("source").getValue());
				for (AbsContent content : new PaasPlaylist(id).getContents())
					if (content instanceof PaasContent)
						ret.add(convert((PaasContent) content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(ArrayList<T> result) {
			items = result;
			loadTask = null;
			if (getView() != null)
				showItems();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
