package com.tallelin.appid3774.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.entities.PromoItem;
import com.tallelin.appid3774.utils.AlertHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Promo module: lists the promos of the module's "source" playlist, loaded once off the main
 * thread; a tap opens the promo's details on the back stack.
 */
public class PromoFragment extends BaseFragment {
	private ArrayList<PromoItem> items;
	private ListView listV;
	private TextView emptyV;
	private Dialog progressDialog;
	private LoadAsyncTask loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.frag_simple_list, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));

		listV = (ListView) ret.findViewById(R.id.simple_list);
		emptyV = (TextView) ret.findViewById(R.id.simple_list_empty);
		emptyV.setTextColor(Color.parseColor(getSecFontColor()));

		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PromoItem item = (PromoItem) parent.getItemAtPosition(position);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				PromoDetailsFragment newFrag = new PromoDetailsFragment(item);
				ft.addToBackStack(null);
				ft.replace(R.id.realtabcontent, newFrag, "frag_promo_detail");
				ft.commit();
				getFragmentManager().executePendingTransactions();
			}
		});

		// Back from the details rebuilds this view from the promos already loaded.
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
		listV.setAdapter(new PromoAdapter(listV.getContext(), items));
		listV.setEmptyView(emptyV);
	}

	private class LoadAsyncTask extends AsyncTask<Object, Object, ArrayList<PromoItem>> {
		@Override
		protected ArrayList<PromoItem> doInBackground(Object... params) {
			ArrayList<PromoItem> ret = new ArrayList<PromoItem>();
			try {
				// The "source" param holds the playlist's server id; without it the list stays empty.
				int id = Integer.parseInt(module.getParam("source").getValue());
				for (AbsContent content : new PaasPlaylist(id).getContents())
					if (content instanceof PaasContent)
						ret.add(new PromoItem((PaasContent) content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(ArrayList<PromoItem> result) {
			items = result;
			loadTask = null;
			if (getView() != null)
				showItems();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	private static class PromoAdapter extends ArrayAdapter<PromoItem> {

		public PromoAdapter(Context context, List<PromoItem> promos) {
			super(context, 0, promos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.promo_list_item, parent, false);
			PromoItem item = getItem(position);

			TextView name = (TextView) ret.findViewById(R.id.promo_item_name);
			name.setText(item.getName());
			name.setTextColor(Color.parseColor(getPriFontColor()));

			TextView label = (TextView) ret.findViewById(R.id.promo_item_label);
			label.setText(item.getLabel());
			label.setTextColor(Color.parseColor(getSecFontColor()));
			return ret;
		}
	}
}
