package com.tallelin.appid3774.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.NewsEntry;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.ui.adapters.NewsListAdapter;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The News module: lists the stories of the module's "source" playlist, loaded once off the main
 * thread; a tap opens the story as a page of template.html on the back stack.
 */
public class NewsFragment extends BaseFragment {
	private ArrayList<NewsEntry> entries;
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
				String page = buildPage((NewsEntry) parent.getItemAtPosition(position));
				if (page == null)
					return;
				WvFragment newFrag = new WvFragment();
				newFrag.setData(page);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				ft.replace(R.id.realtabcontent, newFrag, "frag_news_story");
				ft.commit();
				getFragmentManager().executePendingTransactions();
			}
		});

		if (entries != null)
			showEntries();

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (entries == null && loadTask == null) {
			progressDialog = new AlertHelper(getActivity()).setCancelable(false).setTitle(R.string.new_loading)
					.setMessage(R.string.pleasewait).createProgress();
			if (progressDialog != null)
				progressDialog.show();
			loadTask = new LoadAsyncTask();
			loadTask.execute();
		}
	}

	private void showEntries() {
		listV.setAdapter(new NewsListAdapter(entries, getPriFontColor(), getSecFontColor(), getPriBgColor(),
				getSecBgColor(), true));
		listV.setEmptyView(emptyV);
	}

	/**
	 * template.html with the story's title, picture (when it has one) and text and the app's
	 * colours, as AboutFragment fills it; null when the template cannot be read.
	 */
	private String buildPage(NewsEntry entry) {
		String ret = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(Utils.getContext().getAssets().open("template.html")));
			CharArrayWriter w = new CharArrayWriter();
			String tmp;
			while ((tmp = r.readLine()) != null) {
				w.write(tmp);
			}
			r.close();

			String img = entry.getImageUrl();
			ret = w.toString().replace("__PRIBGCOLOR__", getPriBgColor()).replace("__FONTPRIMARY__", getPriFontColor())
					.replace("__FONTSECONDARY__", getSecFontColor())
					.replace("__TITLE_PLACEHOLDER__", unescape(entry.getTitle()))
					.replace("__DESCRIPTION_PLACEHOLDER__", "")
					.replace("__STORY_PLACEHOLDER__", unescape(entry.getText()))
					.replace("__MEDIA_PLACEHOLDER__", img == null || img.length() == 0 ? ""
							: "<img style='height:auto;width:100%;max-height:100%' src='" + img + "'/>");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String unescape(String html) {
		return html == null ? "" : StringEscapeUtils.unescapeHtml4(html);
	}

	private class LoadAsyncTask extends AsyncTask<Object, Object, ArrayList<NewsEntry>> {
		@Override
		protected ArrayList<NewsEntry> doInBackground(Object... params) {
			ArrayList<NewsEntry> ret = new ArrayList<NewsEntry>();
			try {
				// The "source" param holds the playlist's server id; without it the list stays empty.
				int id = Integer.parseInt(module.getParam("source").getValue());
				for (AbsContent content : new PaasPlaylist(id).getContents())
					if (content instanceof PaasContent)
						ret.add(new NewsEntry((PaasContent) content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsEntry> result) {
			entries = result;
			loadTask = null;
			if (getView() != null)
				showEntries();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
