/*
 * Shows a product catalogue as a pull-to-refresh list of categories, loaded by a background task
 * and searchable from an action bar filter. init turns the module's "source" param into a playlist
 * that holds only an id. While that playlist has no contents, onStart shows a progress dialog and
 * starts RefreshAsyncTask, and a pull starts the task again. The task loads a new playlist, either
 * from the url_products resource or by server id, prunes and sorts it, and then either lists its
 * categories or replaces this fragment with ProductCatDetailsFragment for the whole playlist. The
 * static title and subcategory flag carry the action bar title from the task to onResume.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshListView;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.ui.adapters.PlaylistAdapter;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductsFragment extends BaseFragment {
	/**
	 * Categories the adapter shows; it outlives the view, so onCreateView rebuilds it only when it
	 * is null or empty.
	 */
	protected ArrayList<PaasPlaylist> list;
	/**
	 * Root playlist: before loading it holds just the id from the "source" param, or stays null;
	 * the task replaces it with the loaded playlist.
	 */
	private PaasPlaylist productsList;
	private PullToRefreshListView productListV;
	private PlaylistAdapter adapter;
	private Dialog progressDialog;
	/**
	 * Static, so every instance shares these: onPreExecute stores the current action bar title,
	 * and onResume restores it unless the last load found subcategories.
	 */
	private static String titleActionBar;
	private static boolean hasSubCategories;

	@Override
	protected void init(PaasModule module) {
		super.init(module);
		try {
			// Any exception here, such as from a non-numeric value, is swallowed and leaves
			// productsList null, which onStart treats as nothing loaded.
			int id = Integer.parseInt(module.getParam("source").getValue());
			productsList = new PaasPlaylist(id, null, null);
			
		} catch (Exception e) {

		}
		
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.frag_product,
				null);
		
		productListV = (PullToRefreshListView) ret.findViewById(R.id.product_list);
		
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		productListV.setBackgroundColor(Color.parseColor(getPriBgColor()));
		
		// The pull header's texts and backgrounds take the theme colours; each lookup is
		// null-checked because the view may not be found in this layout.
		TextView t = (TextView) ret.findViewById(R.id.pull_to_refresh_text);
		if (t!=null) t.setTextColor(Color.parseColor(getPriFontColor()));
		t = (TextView) ret.findViewById(R.id.pull_to_refresh_sub_text);
		if (t!=null) t.setTextColor(Color.parseColor(getPriFontColor()));
		View r = ret.findViewById(R.id.pull_to_refresh_header);
		if (r!=null) r.setBackgroundColor(Color.parseColor(getPriBgColor()));
		r = ret.findViewById(R.id.pull_header);
		if (r!=null) r.setBackgroundColor(Color.parseColor(getPriBgColor()));
		
		
		productListV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull reloads in the background; onPostExecute ends the pull state.
				new RefreshAsyncTask().execute();
			}

		});

		productListV.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The adapter is built from PaasPlaylist items, so each row casts back to
						// one; the back stack entry lets Back return to this list.
						PaasPlaylist plist = (PaasPlaylist) parent
								.getItemAtPosition(position);
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ProductCatDetailsFragment newFrag = new ProductCatDetailsFragment(
								plist);
						ft.addToBackStack(null);
						ft.replace(R.id.realtabcontent, newFrag,
								"categoryDetailsFragment");
						ft.commit();
						getFragmentManager().executePendingTransactions();

					}
				});
		ArrayList<ActionBar.Action> actlist = new ArrayList<ActionBar.Action>();
		// The search icon is tinted with the primary font colour; text typed in the search box
		// reaches filterTextWatcher, which filters the adapter.
		actlist.add(new ActionBar.SearchAction(new BitmapDrawable(Utils.getResources(),
				Utils.changeColor(BitmapFactory.decodeResource(
						Utils.getResources(), R.drawable.ico_search),
								Color.parseColor(getPriFontColor()))), Color
								.parseColor(getPriFontColor()), filterTextWatcher));
		setActions(actlist);

		// Shows contents already loaded, for example when the view is rebuilt, without a reload; a
		// category is listed only if it is a non-empty playlist whose name is not "unclassified"
		// in any case, in the order removeUnclassified left.
		if (productsList != null && productsList.getContents() != null) {
			if (list == null || list.size() == 0) {
				list = new ArrayList<PaasPlaylist>();
				for (AbsContent content : productsList.getContents()) {
					if (content instanceof PaasPlaylist && ((PaasPlaylist)content).getContents().size() > 0 && !content.getName().equalsIgnoreCase("unclassified")) {
						list.add((PaasPlaylist) content);
					}
				}
			}	

			adapter = new PlaylistAdapter(list);
			productListV.getRefreshableView().setAdapter(adapter);
			productListV.onRefreshComplete();
		}

		return ret;
	}

	

	@Override
	public void onStart() {
		super.onStart();
		if (productsList == null
				|| productsList.getContents().size() == 0) {
			// The dialog is built once and reused on later starts; it cannot be cancelled, so it
			// stays until onPostExecute or onDestroyView dismisses it.
			if (progressDialog == null) {
				progressDialog = new AlertHelper(getActivity())
						.setCancelable(false).setTitle(R.string.new_loading)
						.setMessage(R.string.pleasewait).createProgress();
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			new RefreshAsyncTask().execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A loading dialog still up goes with the view; onStart shows it again if loading resumes.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "tabbar" layout keeps its action bar in FragTabActivity and any other layout keeps
		// it in FragMenuActivity; both are read as static fields.
		if (getApplication().getLayout().equals("tabbar")) {
			if (FragTabActivity.actionBar != null && !hasSubCategories) {
				FragTabActivity.actionBar.setTitle(titleActionBar);
			}
		} else {
			if (FragMenuActivity.actionBar != null && !hasSubCategories) {
				FragMenuActivity.actionBar.setTitle(titleActionBar);
			}
		}
		
		Log.d("ProductFragment", "cat: " + titleActionBar);
	}
	
	private class RefreshAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Saves the title shown before loading, so onResume can put it back.
			if (getApplication().getLayout().equals("tabbar")) {
				if (FragTabActivity.actionBar != null) {
					titleActionBar = FragTabActivity.actionBar.getTitle();
				}
			} else {
				if (FragMenuActivity.actionBar != null) {
					titleActionBar = FragMenuActivity.actionBar.getTitle();
				}
			}
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A fragment that left its activity while loading (another tab, a rotation) has no
			// screen to show the result on; it shows what it loaded when it is added again.
			if (!isAdded()) {
				return;
			}
			
			// Only the first category is examined. Example: root → [Shoes → [Boots → [item]]] sets
			// hasSubCategories, so the categories are listed; root → [Shoes → [item]] does not,
			// since Shoes' first child is not a playlist, and the whole root goes to
			// ProductCatDetailsFragment.
			if (productsList != null
					&& productsList.getContents() != null && productsList.getContents().size()>0) {
				
				// Verificamos si es que tengo subcategorias
				
				AbsContent firstCategory = productsList.getContents().get(0);
				
				hasSubCategories = firstCategory != null && firstCategory instanceof PaasPlaylist && 
						((PaasPlaylist) firstCategory).getContents()!=null && 
						((PaasPlaylist) firstCategory).getContents().size() > 0 &&
						((PaasPlaylist) firstCategory).getContents().get(0) instanceof PaasPlaylist &&
						((PaasPlaylist) ((PaasPlaylist) firstCategory).getContents().get(0)).getContents()!=null && 
						((PaasPlaylist) ((PaasPlaylist) firstCategory).getContents().get(0)).getContents().size() > 0;
				
				/* Si hay subcategorias, se listan las categorias */
				if (hasSubCategories) {
					list = new ArrayList<PaasPlaylist>();
					for (AbsContent content: productsList.getContents()) {
						if (content instanceof PaasPlaylist && ((PaasPlaylist)content).getContents().size() > 0 && !content.getName().equalsIgnoreCase("unclassified")) {
							list.add((PaasPlaylist)content);
						}
					}
					
					// Puts names equal to "others" in any case after every other name and orders
					// the rest with case-sensitive compareTo, e.g. [others, alpha, Zeta] → [Zeta,
					// alpha, others], because 'Z' sorts before 'a'.
					Collections.sort(list, new Comparator<AbsContent>() {

						@Override
						public int compare(AbsContent lhs, AbsContent rhs) {
							return lhs.getName().equalsIgnoreCase("others") && rhs.getName().equalsIgnoreCase("others") ? 0 : lhs.getName().equalsIgnoreCase("others") ? 1 : rhs.getName().equalsIgnoreCase("others") ? -1 : lhs.getName().compareTo(rhs.getName());
						}
						
					});
					
					adapter = new PlaylistAdapter(list);
					productListV.getRefreshableView().setAdapter(adapter);
					productListV.onRefreshComplete();

				}  else { /* Si no hay subcategorias, la categoria sera el padre */
					// No back stack entry is added, so Back does not return to this list;
					// commitAllowingStateLoss lets the swap go ahead even after the activity has
					// saved its state.
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					
					/* sort list */
					Collections.sort(productsList.getContents(), new Comparator<AbsContent>() {

						@Override
						public int compare(AbsContent lhs, AbsContent rhs) {
							return lhs.getName().equalsIgnoreCase("others") && rhs.getName().equalsIgnoreCase("others") ? 0 : lhs.getName().equalsIgnoreCase("others") ? 1 : rhs.getName().equalsIgnoreCase("others") ? -1 : lhs.getName().compareTo(rhs.getName());
						}
						
					});
					
					ProductCatDetailsFragment newFrag = new ProductCatDetailsFragment( /* le mandamos el padre para que liste sus hijos */
							productsList);
				
					ft.replace(R.id.realtabcontent, newFrag,
							"categoryDetailsFragment");
					ft.commitAllowingStateLoss();
					
					// In the tab layout the activity is told which fragment the current tab now
					// shows.
					if (getApplication().getLayout().equals("tabbar")) {
						((FragTabActivity) getActivity()).setCurrentTabFragment(newFrag);
					}
					
					getFragmentManager().executePendingTransactions();
					
				   
				}
			}
			
			// Dismissed, and the pull ended, whether or not any contents arrived.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			productListV.onRefreshComplete();
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			// A non-empty url_products resource selects the URL source. Otherwise the playlist is
			// reloaded by its server id. onStart runs this only while nothing is loaded; a pull
			// runs it again to load anew.
			if (Utils.getContext().getString(R.string.url_products).length() > 0) {
				
				 System.out.println("Custom Product");
				// Loads (and reloads on a pull) whether or not the "source" param gave a playlist.
				System.out.println("Custo Product URL " + Utils.getContext().getString(R.string.url_products));
				// Both branches build a new playlist and then pass its contents through
				// removeUnclassified, so the result is pruned and sorted before onPostExecute
				// reads it.
				productsList = new PaasPlaylist(Utils.getContext().getString(R.string.url_products));
				productsList.setContents(removeUnclassified(productsList.getContents()));
			} else {
				System.out.println("Ohlalapps Product");
				if (productsList != null) {
					// With no URL source, a reload needs the server id of the playlist already
					// held; when productsList is null nothing is loaded.
					productsList = new PaasPlaylist(productsList.getServerid());
					productsList.setContents(removeUnclassified(productsList.getContents()));
				}
			}
			return null;
		}
		
		/**
		 * Keeps PaasContent items as they are; a PaasPlaylist has its own contents pruned the same
		 * way, recursively, and is kept only if something is left. Other item types are dropped.
		 * The nested playlists are changed in place through setContents. Example: [Hats → [], Bags
		 * → [Tote]] → [Bags → [Tote]]. The result is sorted with "others" last.
		 */
		private ArrayList<AbsContent> removeUnclassified(ArrayList<AbsContent> list) {
			ArrayList<AbsContent> ret = new ArrayList<AbsContent>();
			for (AbsContent item: list) {
				if (item instanceof PaasContent) {
					ret.add(item);
				} else if (item instanceof PaasPlaylist) {
					if (((PaasPlaylist) item).getContents().size() > 0) {
						((PaasPlaylist) item).setContents(removeUnclassified(((PaasPlaylist) item).getContents()));
					}
					/* siga teniendo elementos, que puede ser productos (PaasContent) o Categorias >=2 (PaasPlaylist) */
					else if (((PaasPlaylist) item).getContents().size() > 0) {
						((PaasPlaylist) item).setContents(removeUnclassified(((PaasPlaylist) item).getContents()));
					}
					// A playlist that pruning leaves empty is dropped as well.
					if (((PaasPlaylist) item).getContents().size() > 0)
						ret.add(item);
				}
			}
			
			Collections.sort(ret,new Comparator<AbsContent>() {

				@Override
				public int compare(AbsContent lhs, AbsContent rhs) {
					return lhs.getName().equalsIgnoreCase("others") && rhs.getName().equalsIgnoreCase("others") ? 0 : lhs.getName().equalsIgnoreCase("others") ? 1 : rhs.getName().equalsIgnoreCase("others") ? -1 : lhs.getName().compareTo(rhs.getName());
				}
				
			});
			
			return ret;
		}
	}
	
	/**
	 * Only onTextChanged acts. The null check covers typing before any contents have loaded, when
	 * no adapter has been set yet.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (adapter != null) {
				adapter.getFilter().filter(s);
			}
		}

	};
}
