/*
 * Shows the products of one catalogue category, either as a pull-to-refresh list of sub-categories
 * or as a two-column pull-to-refresh product grid, chosen once by hasSubCategories. The
 * constructor sorts the category's entries and decides the mode, and onSaveInstanceState and
 * onCreate carry the category and that flag across recreation. onCreateView builds the chosen
 * view, loads grid products on an AsyncTask, and adds a search action whose text watcher filters
 * whichever adapter is held in filterable. Tapping a product in either mode replaces the content
 * area with a ProductPagerFragment opened at that product.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshGridView;
import com.aramobile.lib.PullToRefreshListView;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.AbsContent;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasPlaylist;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.ui.adapters.ProductGridAdapter;
import com.tallelin.appid3774.ui.adapters.ProductSubCatAdapter;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lint flags fragments with argument constructors because the system recreates them through the
 * no-argument one; here the category comes back from the saved Bundle instead.
 */
@SuppressLint("ValidFragment")
public class ProductCatDetailsFragment extends BaseFragment implements ProductSubCatAdapter.ProductClickListener{
	private PullToRefreshGridView mGrid;
	private PullToRefreshListView productListV;
	private ProductGridAdapter adapt;
	private Dialog progressDialog;
	private PaasPlaylist mCategory;
	private ProductSubCatAdapter adapter;
	/**
	 * Points at whichever adapter is currently shown, sub-category or grid, so the single search
	 * watcher can filter either one.
	 */
	private Filterable filterable;

	/**
	 * Decided in the constructor and restored in onCreate; onCreateView and onClick both branch on
	 * it.
	 */
	private boolean hasSubCategories = false;

	/**
	 * Fragments need a public no-argument constructor. This one leaves mCategory null and
	 * hasSubCategories false until onCreate takes both back from the saved state.
	 */
	public ProductCatDetailsFragment() {

	}

	/**
	 * Sorts in place the list that getContents returns, then picks the display mode from the
	 * sorted first entry.
	 */
	public ProductCatDetailsFragment(PaasPlaylist category) {
		mCategory = category;
		if (mCategory != null){
			if (mCategory.getContents()!= null)
				// alphabetical order, with "others" always last
				Collections.sort(mCategory.getContents(), new Comparator<AbsContent>() {
					@Override
					public int compare(AbsContent lhs, AbsContent rhs) {
						// Both names equal to "others" in any case compare as equal, so the
						// comparator stays consistent when several such entries exist.
						if(lhs.getName().equalsIgnoreCase("others")
								&&
							   rhs.getName().equalsIgnoreCase("others")){
							return 0;
						}
						if(lhs.getName().equalsIgnoreCase("others")){
							return 1;
						}
						if(rhs.getName().equalsIgnoreCase("others")){
							return -1;
						}
						// Plain String.compareTo is case-sensitive, so uppercase names sort before
						// lowercase ones. For example ["Shirts", "Others", "hats"] becomes
						// ["Shirts", "hats", "Others"].
						return lhs.getName().compareTo(rhs.getName());
					}
				});
		}

		// True only with a non-null category, more than one entry, and a PaasPlaylist first after
		// sorting. For example [Hats (playlist), Others (content)] gives true, while a single
		// playlist or a first plain content gives false.
		hasSubCategories 
		= !(mCategory == null || mCategory.getContents() == null || mCategory.getContents().size() <= 1 || 
			    !(mCategory.getContents().get(0) instanceof PaasPlaylist));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// These keys must match the ones written in onSaveInstanceState, or the restored
			// fragment keeps a null category.
			mCategory = (PaasPlaylist) savedInstanceState.getSerializable("category");
			hasSubCategories = savedInstanceState.getBoolean("hasSubCategories");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("category", mCategory);
		outState.putBoolean("hasSubCategories", hasSubCategories);
	}

	/**
	 * Sends every keystroke to the current adapter's Filter. While filterable is still null,
	 * typing has no effect.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (filterable != null)
				filterable.getFilter().filter(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		
		// A category named "Products list" leaves the existing title alone. The "tabbar" layout
		// decides which activity's static action bar receives the title.
		if(!mCategory.getName().equalsIgnoreCase("Products list")
		  &&
		   getApplication().getLayout().equals("tabbar")){
			FragTabActivity.actionBar.setTitle(mCategory.getName());
		}else if(!mCategory.getName().equalsIgnoreCase("Products list")){
			FragMenuActivity.actionBar.setTitle(mCategory.getName());
		}
		
		// Runs after the block above, so for "Others" the name already set is overwritten with the
		// localized string.
		if(mCategory.getName().equalsIgnoreCase("Others")
		  && 
		   getApplication().getLayout().equals("tabbar")){
			FragTabActivity.actionBar.setTitle(getString(R.string.others));
		}else if(mCategory.getName().equalsIgnoreCase("Others")){
			FragMenuActivity.actionBar.setTitle(getString(R.string.others));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    ViewGroup ret = (ViewGroup)inflater.inflate(R.layout.frag_product, null);

  		// The sub-category list starts hidden and is only shown again in sub-category mode below.
  		ret.findViewById(R.id.product_list).setVisibility(View.GONE);
	    mGrid = (PullToRefreshGridView)ret.findViewById(R.id.products_grid);
	    mGrid.setBackgroundColor(Color.parseColor(getPriBgColor()));
	    
	    if (hasSubCategories){
	    	productListV  = (PullToRefreshListView)ret.findViewById(R.id.product_list);
	    	productListV.setVisibility(View.VISIBLE);
	    	
			    TextView t = (TextView)ret.findViewById(R.id.pull_to_refresh_text);
			    if (t != null) 
			    	t.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
			    	
			    t = (TextView)ret.findViewById(R.id.pull_to_refresh_sub_text);
			    if (t != null) 
			    	t.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
			    	
			    View r = ret.findViewById(R.id.pull_to_refresh_header);
				if (r != null)
					r.setBackgroundColor(Color.parseColor(getPriBgColor()));
				
				r = ret.findViewById(R.id.pull_header);
				if (r != null)
					r.setBackgroundColor(Color.parseColor(getPriBgColor()));
				
				productListV.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
				productListV.setBackgroundColor(Color.parseColor(getPriBgColor()));
				                                                      
				// A zero cache hint and a zero-colour divider keep the list transparent, so the
				// themed background shows through while scrolling and between rows.
				productListV.getRefreshableView().setCacheColorHint(0);
				productListV.getRefreshableView().setDivider(new ColorDrawable(0));            
				                                                                               
				productListV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {                    
					@Override                                                                  
					public void onRefresh() {                                                  
						// The category is rebuilt and sorted off the UI thread, and the adapter is
						// only swapped in onPostExecute, which runs on the UI thread.
						new AsyncTask<Object, Object, Object>() {                              
							@Override
							protected void onPostExecute(Object result) {                      
								super.onPostExecute(result);                                   
								
								if(mCategory != null){
	  								adapter = new ProductSubCatAdapter(mCategory);
	  								adapter.setListener(ProductCatDetailsFragment.this);
	  								productListV.getRefreshableView().setAdapter(adapter);
	  								filterable = adapter;
								}
								// Called even when mCategory is null, so the pull header always
								// closes.
								productListV.onRefreshComplete();
							}
	
							@Override
							protected Object doInBackground(Object... params) {
								// Replaces the category with a PaasPlaylist built from its server
								// id only when that id is positive; otherwise the current entries
								// are just sorted again.
								if(mCategory != null && mCategory.getServerid() > 0)
									mCategory = new PaasPlaylist(mCategory.getServerid());

								Collections.sort(mCategory.getContents(), new Comparator<AbsContent>() {
									@Override
									public int compare(AbsContent lhs, AbsContent rhs) {
										if(lhs.getName().equalsIgnoreCase("others")
												&&
												rhs.getName().equalsIgnoreCase("others")){
											return 0;
										}
										if(lhs.getName().equalsIgnoreCase("others")){
											return 1;
										}
										if(rhs.getName().equalsIgnoreCase("others")){
											return -1;
										}
										return lhs.getName().compareTo(rhs.getName());
									}
								});
								return null;
							}                                                                  
						}.execute();                                                           
					}                                                                          
				});                                                                            
				  
	    	// Initial fill for sub-category mode, done at once; the refresh listener above builds
	    	// a fresh adapter the same way later.
	    	adapter = new ProductSubCatAdapter(mCategory);
	    	adapter.setListener(this);
	    	productListV.getRefreshableView().setAdapter(adapter);
	    	filterable = adapter;
	    } else {
        	// Filled on the background thread and read in onPostExecute, which runs only after
        	// doInBackground has finished.
        	final ArrayList <Product> list = new ArrayList<Product>();
        	new AsyncTask<Object, Object, Object>() {
        		@Override
        		protected void onPreExecute() {
        			// The dialog is created once per fragment instance, cannot be cancelled, and
        			// is reused if the view is built again.
        			if (progressDialog == null)
        				progressDialog = new AlertHelper(getActivity()).setCancelable(false).setTitle(R.string.new_loading).setMessage(R.string.pleasewait).createProgress();
        			if (progressDialog != null && !progressDialog.isShowing())
        				progressDialog.show();
        		}
        		
			@Override
			protected Object doInBackground(Object... params) {
				// Flattens one level: direct contents become products, and so do contents directly
				// inside nested playlists. Anything nested deeper is skipped.
				for (AbsContent content : mCategory.getContents()) {
					if (content instanceof PaasContent) {
						Product p = new Product((PaasContent) content);

						// Products in a category named "others", in any case, keep no category
						// name.
						if(!mCategory.getName().equalsIgnoreCase("others"))
							p.setCategoryName(mCategory.getName());

						list.add(p);
					} else if (content instanceof PaasPlaylist){
						for (AbsContent item : ((PaasPlaylist) content).getContents()) {
							if (item instanceof PaasContent) {
								Product p = new Product((PaasContent) item);
								if(!mCategory.getName().equalsIgnoreCase("others"))
									p.setCategoryName(mCategory.getName());
								list.add(p);
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				adapt = new ProductGridAdapter(list);
				filterable = adapt;
				mGrid.getRefreshableView().setAdapter(adapt);
				// Dismissed only here, so the dialog stays up until the product list has been
				// built and attached.
				progressDialog.dismiss();
			}
        	}.execute();

			// These lookups search inside the grid widget's own header views, not the fragment
			// layout used in the list branch.
			TextView t = (TextView)mGrid.findViewById(R.id.pull_to_refresh_text);
		    if (t != null) 
		    	t.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
		    	
		    t = (TextView)mGrid.findViewById(R.id.pull_to_refresh_sub_text);
		    if (t != null) 
		    	t.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
		    	
		    View r = mGrid.findViewById(R.id.pull_to_refresh_header);
			if (r != null)
				r.setBackgroundColor(Color.parseColor(getPriBgColor()));
			
			r = mGrid.findViewById(R.id.pull_header);
			if (r != null)
				r.setBackgroundColor(Color.parseColor(getPriBgColor()));
			
			mGrid.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
			mGrid.setBackgroundColor(Color.parseColor(getPriBgColor()));
			
          	DisplayMetrics metrics = inflater.getContext().getResources().getDisplayMetrics();
          	// 160 dpi is Android's medium-density baseline. Denser screens get 240-pixel columns
          	// and the rest 140, which the stretch mode below then widens to fill two columns.
          	if(metrics.densityDpi > 160){
          		mGrid.getRefreshableView().setColumnWidth(240);
          	}else{
          		mGrid.getRefreshableView().setColumnWidth(140);
          	}
          	mGrid.getRefreshableView().setVerticalSpacing(5);
          	mGrid.getRefreshableView().setHorizontalSpacing(5);
          	mGrid.getRefreshableView().setGravity(Gravity.CENTER);
          	mGrid.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
          	mGrid.getRefreshableView().setNumColumns(2);

          	ViewGroup.LayoutParams lp = mGrid.getRefreshableView().getLayoutParams();
          	if(lp !=null){
          		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
          		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
          		mGrid.getRefreshableView().setLayoutParams(lp);
          	}
          	
		    mGrid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 			@Override
		 			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
		 				Log.v("PRODUCT", "productDetailsFragment");
		 				// The pager receives the grid adapter's whole product list, and the tapped
		 				// product's index in it sets the start page. If indexOf returns -1, the
		 				// pager's default position is left as it is.
		 				Product p = (Product)adapterView.getItemAtPosition(position);
		 				List<Product> l = ((ProductGridAdapter)adapterView.getAdapter()).getProducts();

	 					FragmentTransaction ft = getFragmentManager().beginTransaction();
		 				 
		 				ProductPagerFragment newFrag = new ProductPagerFragment(l);
		 				int index = l.indexOf(p);
		 				if (index != -1)
		 					newFrag.setPosition(index);
		 				
		 				ft.addToBackStack(null);
		 				ft.replace(R.id.realtabcontent, newFrag, "productDetailsFragment");
		 				
		 				ft.commit();
		 				// Runs the replace at once instead of waiting for the main looper to
		 				// commit it.
		 				getFragmentManager().executePendingTransactions();
		 			}
		 		});

		 	mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
		 			@Override
		 			public void onRefresh() {
		 				new AsyncTask<Object, Object, Object>() {
		 					@Override
		 					protected void onPostExecute(Object result) {
		 						super.onPostExecute(result);
		 						
		 						// Rebuilds products with the same one-level flattening as the
		 						// initial load, but on the UI thread inside onPostExecute.
		 						if(mCategory != null){	
		 							Log.e("CatName",""+mCategory.getName());
		 							ArrayList <Product> list = new ArrayList<Product>();
		 					        for(AbsContent content : mCategory.getContents()){
		 					   		        	if(content instanceof PaasContent){
		 					   		        		Product p = new Product((PaasContent) content);

		 	 				 					if(!mCategory.getName().equalsIgnoreCase("others"))
		 	 				 						p.setCategoryName(mCategory.getName());
		 	 				 					
		 					   		        		list.add(p);
		 					   		        	} 
		 					   		     else if (content instanceof PaasPlaylist){
		 					   		        for (AbsContent item : ((PaasPlaylist) content).getContents()) {
		 					   					if (item instanceof PaasContent) {
		 					   						Product p = new Product((PaasContent) item);
		 					   						
		 					   						if(!mCategory.getName().equalsIgnoreCase("others"))
		 					   							p.setCategoryName(mCategory.getName());
		 					   						
		 					   						list.add(p);
		 					   					}

		 					   		        } 		        		
		 					   		        }
		 					        }
		 					        // This local adapter shadows the adapt field, so the field
		 					        // still holds the adapter from the first load.
		 					        ProductGridAdapter adapt = new ProductGridAdapter(list);
		 					        mGrid.getRefreshableView().setAdapter(adapt);
		 					        filterable = adapt;
		 						}
		 						
		 						mGrid.onRefreshComplete();
		 					}

		 					@Override
		 					protected Object doInBackground(Object... params) {
		 						if(mCategory != null && mCategory.getServerid() > 0)
		 							mCategory = new PaasPlaylist(mCategory.getServerid());

		 						Collections.sort(mCategory.getContents(), new Comparator<AbsContent>() {
									@Override
									public int compare(AbsContent lhs, AbsContent rhs) {
										if(lhs.getName().equalsIgnoreCase("others")
												&&
												rhs.getName().equalsIgnoreCase("others")){
											return 0;
										}
										if(lhs.getName().equalsIgnoreCase("others")){
											return 1;
										}
										if(rhs.getName().equalsIgnoreCase("others")){
											return -1;
										}
										return lhs.getName().compareTo(rhs.getName());
									}
								});
		 						return null;
		 					}
		 				}.execute();

		 			}
		 		});
		    
		    	mGrid.setVisibility(View.VISIBLE);
		    	// onPostExecute of the load task sets filterable to the new grid adapter again
		    	// once the products are ready.
		    	filterable = adapt;	
	    }
	    
	    ArrayList<ActionBar.Action> list = new ArrayList<ActionBar.Action>();
	    // The search icon is tinted with the primary font colour before it is wrapped in a
	    // drawable for the action bar.
	    list.add(new ActionBar.SearchAction(new BitmapDrawable(Utils.getResources(), Utils
				.changeColor(BitmapFactory.decodeResource(Utils.getResources(),
						R.drawable.ico_search), Color.parseColor(BaseFragment
						.getPriFontColor()))), Color.parseColor(BaseFragment
				.getPriFontColor()), filterTextWatcher));
	    setActions(list);
	    
	    return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v, int subCatPosition, int pPos, Product product) {
		ArrayList<Product> list = new ArrayList<Product>();
		PaasPlaylist sub = null;
		if (hasSubCategories){
			// In sub-category mode, the title switches to the chosen sub-category, and only its
			// direct PaasContent entries are collected, with nested playlists skipped.
			sub = adapter.getItem(subCatPosition);
			
			Log.e("CatSubName",""+sub.getName());
			if(getApplication().getLayout().equals("tabbar"))
				FragTabActivity.actionBar.setTitle(sub.getName());
			else 
				FragMenuActivity.actionBar.setTitle(sub.getName());
			for (AbsContent content : sub.getContents()){
   	        	if(content instanceof PaasContent){
   	        		Product p = new Product((PaasContent) content);

  					if(!sub.getName().equalsIgnoreCase("others"))
  						p.setCategoryName(sub.getName());
  					
   	        		list.add(p);
   	        	}
			}
			
		}else{
	        // Outside sub-category mode, only direct contents of the category are used, unlike the
	        // grid loader, which also reaches one level into nested playlists.
	        for(AbsContent content : mCategory.getContents()){
   	        	if(content instanceof PaasContent){
   	        		Product p = new Product((PaasContent) content);

  					if(!mCategory.getName().equalsIgnoreCase("others"))
  						p.setCategoryName(mCategory.getName());
  					
   	        		list.add(p);
   	        	} 
	        }
		}
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		ProductPagerFragment newFrag = new ProductPagerFragment(list);
		newFrag.setPosition(pPos);
		
		ft.addToBackStack(null);
		// Stored on the back stack, so pressing back returns to this category view.
		ft.replace(R.id.realtabcontent, newFrag, "productDetailsFragment");

		ft.commit();
		getFragmentManager().executePendingTransactions();
	}
}
