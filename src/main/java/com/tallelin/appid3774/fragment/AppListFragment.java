/*
 * Shows the applications returned by the cloud client in a pull-to-refresh grid and, when one is
 * tapped, loads its configuration and opens that app's screens. The list is fetched from
 * "applications" in onStart while no adapter exists, and again on each pull-down. Both paths build
 * an AppListAdapter from the JSON reply and use one column when it holds at most one item. A tap
 * fetches that application's config, saves it to conf.xml in the cache directory and parses it. It
 * then replaces the stored application, modules and params, sets BaseFragment's shared
 * application, and starts a tab or menu activity chosen by its layout.
 */
package com.tallelin.appid3774.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshGridView;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.AppListActivity;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.ui.adapters.AppListAdapter;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Delegate;
import com.tallelin.appid3774.utils.Pair;
import com.tallelin.appid3774.utils.Utils;
import com.tallelin.appid3774.utils.net.CloudClient;
import com.tallelin.appid3774.utils.xml.XMLHelper;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends BaseFragment {

	/**
	 * Pull-to-refresh wrapper; the actual GridView is reached through getRefreshableView().
	 */
	private PullToRefreshGridView grid;
	/**
	 * Progress dialog for the config fetch; a new one is made on each tap and the request
	 * callbacks close it with hide().
	 */
	private Dialog dialog;
	
	/**
	 * Null until a list load completes; onStart fetches only while it is null, and each refresh
	 * replaces it.
	 */
	private AppListAdapter appAdapter;
	
	public AppListFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the fragment machinery attaches the view and the root's
		// XML layout params are not applied.
		ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.frag_applist, null);
		
		// Vertical header gradient from the lighter grey at the top to the darker grey at the
		// bottom.
		GradientDrawable headerbg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor("#515451"), Color.parseColor("#2c2c2c")});
		ret.findViewById(R.id.app_header_container).setBackgroundDrawable(headerbg);
		
		Button logout = (Button) ret.findViewById(R.id.logout_btn);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// POP_BACK_STACK_INCLUSIVE removes the entry named "appListFrag" as well as every
				// entry above it.
				getFragmentManager().popBackStack("appListFrag",FragmentManager.POP_BACK_STACK_INCLUSIVE);

			}
		});
		
		grid = (PullToRefreshGridView) ret.findViewById(R.id.app_grid);
		grid.setTextColor(Color.WHITE);
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				// The request runs off the main thread; onPostExecute then updates the grid on the
				// UI thread.
				new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... param) {
						ArrayList<Pair<String, Object>> params = new ArrayList<Pair<String,Object>>();
						
						try {
							params.add(new Pair<String, Object>("format", "json"));
							// Unlike the onStart load, the refresh sends the format and the
							// current access token as parameters.
							params.add(new Pair<String, Object>("access_token", CloudClient.getAccessToken()));
							
							CharArrayWriter writer = new CharArrayWriter();
							CloudClient.makeRequest("GET", "applications", params, writer);
							
							// Any request or parse failure is only logged, leaving appAdapter as
							// it was before the refresh.
							JSONObject res = new JSONObject(writer.toString());
							appAdapter = new AppListAdapter(res);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						
						// If no list was ever loaded, a no-argument adapter is used so the grid
						// still gets an adapter.
						if (appAdapter == null) {
							appAdapter = new AppListAdapter();
						}
						
						// Two or more items let the grid fit as many columns as its width allows;
						// a count of 0 or 1 gives setNumColumns(1).
						if (appAdapter.getCount()>1) {
							grid.getRefreshableView().setNumColumns(GridView.AUTO_FIT);
						}
						else {
							grid.getRefreshableView().setNumColumns(1);
						}
						
						grid.getRefreshableView().setAdapter(appAdapter);
						// Called on success and failure alike, so the pull-to-refresh header
						// always leaves its refreshing state.
						grid.onRefreshComplete();
					}
				}.execute();
			}
		});
		
		// 15 px gaps between cells, with auto-fit stretched columns until a load shows at most one
		// item.
		grid.getRefreshableView().setVerticalSpacing(15);
		grid.getRefreshableView().setHorizontalSpacing(15);
		grid.getRefreshableView().setGravity(Gravity.CENTER);
		grid.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.getRefreshableView().setNumColumns(GridView.AUTO_FIT);
        
        ViewGroup.LayoutParams lp = grid.getRefreshableView().getLayoutParams();
        
        // Only existing layout params are changed; a null value is left alone.
        if (lp!=null) {
        	lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        	lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        
        grid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Ignores further taps until the config load succeeds, fails, throws, or its progress
			// dialog is cancelled.
			private boolean isClicked = false;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				if (!isClicked) {
					try {
						isClicked = true;
						
						if (dialog!=null && !dialog.isShowing()) {
							dialog.dismiss();
						}
						// The dialog is kept in the field so the request callbacks below can hide
						// it.
						dialog = new AlertHelper(view.getContext())
							.setTitle(R.string.loading)
							.enableAppViewerMode(true)
							.setMessage(R.string.fetchingappinfo)
							.createProgress();
						
						if (dialog!=null) {
							dialog.setCancelable(true);
							// Cancelling with Back re-enables taps; the request already sent keeps
							// running.
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									isClicked = false;
									
								}
							});
							dialog.show();
						}
						// Grid items must be Integer application ids; anything else throws, and
						// the outer catch re-enables taps.
						int id = (Integer)parent.getItemAtPosition(position);
						
						// Any earlier conf.xml is deleted and an empty one created, so the file
						// holds only this application's config.
						File f = new File(Utils.getContext().getCacheDir().toString(), "conf.xml");
						if (f.exists()) {
							f.delete();
						}
						
						f.createNewFile();
						
						final CharArrayWriter writer = new CharArrayWriter();
						// Opened now but written and closed in the success callback; the finally
						// block and onError also pass it to Utils.close.
						final FileWriter fw = new FileWriter(f);
						
						ArrayList<Pair<String, Object>> params = new ArrayList<Pair<String,Object>>();
						params.add(new Pair<String, Object>("appviewer", 1));
						// For id 42 the path is applications/42/config, sent with appviewer=1.
						CloudClient.get("applications/"+ id + "/config", params, writer, new Delegate() {
							
							@Override
							public void onSuccess(String url, Object result) {
								isClicked = false;
								try {
									JSONObject res = new JSONObject(result.toString());
									
									// Any status other than "ok" shows the reply's "error" text in
									// a non-cancelable alert and clears the cart. A missing key
									// throws and lands in the generic error branch.
									if (!res.getString("status").equals("ok")) {
										if (dialog.isShowing()) {
											dialog.hide();
										}
										Activity activity = getActivity();
										Utils.clearCart();
										
										AlertHelper builder = new AlertHelper(activity);
										builder.setTitle(R.string.error).enableAppViewerMode(true).setCancelable(false)
												.setMessage(res.getString("error"))
												.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
										
										Dialog dial = builder.create();
										if (dial != null) {
											dial.show();
										}
									}
									else {
										// The raw config text is saved to conf.xml before it is
										// parsed.
										fw.write(res.getString("config"));
										fw.close();
										
										PaasApplication tmpApp = XMLHelper.parseConfig(res.getString("config"));
										// Stored data is replaced only when the parsed config has
										// at least one module; otherwise the previous shared
										// application stays in place.
										if (tmpApp!=null && tmpApp.getModules()!=null && tmpApp.getModules().size()>0) {
											//flush db first
											PaasApplication.flush();
											PaasModule.flush();
											ModuleParam.flush();
											ArrayList<PaasModule> tmpMods = tmpApp.getModules();
											ArrayList<ModuleParam> tmpParams = new ArrayList<ModuleParam>();
											// The application is written first because its
											// returned id goes on each module. Each module's id
											// goes on its params, and all params are then written
											// in one batch.
											int appid = PaasApplication.persist(tmpApp);
											int moduleId;
											for (PaasModule mod : tmpMods) {
												mod.setAppId(appid);
												moduleId = PaasModule.persist(mod);
												for (ModuleParam param : mod.getAllParams()) {
													param.setModuleId(moduleId);
													tmpParams.add(param);
												}
											}
											ModuleParam.bulkPersist(tmpParams);
											// Reloads the application from storage into the static
											// field shared with BaseFragment's color getters.
											setApplication(PaasApplication.get());
										}
										
										if (dialog.isShowing()) {
											dialog.hide();
										}
										
										//select activity based on conf
										Activity activity = getActivity();
										// A null shared application throws here and ends in the
										// catch below. Layout "tabbar" opens FragTabActivity; any
										// other layout opens FragMenuActivity.
										if (getApplication().getLayout().equals("tabbar")) {
											activity.startActivityForResult(new Intent(activity, FragTabActivity.class), 0);
										}
										else {
											activity.startActivityForResult(new Intent(activity, FragMenuActivity.class), 0);
										}
									}
								}
								catch (Exception e) {
									e.printStackTrace();
									if (dialog.isShowing()) {
										dialog.hide();
									}
									
									Activity activity = getActivity();
									Utils.clearCart();
									
									AlertHelper builder = new AlertHelper(activity);
									builder.setTitle(R.string.error).enableAppViewerMode(true).setCancelable(false)
											.setMessage(R.string.errorloadingappconfig)
											.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									
									Dialog dial = builder.create();
									if (dial != null) {
										dial.show();
									}
								}
								finally {
									// Runs after both branches, so the file writer gets closed
									// even when the status was not "ok" and nothing was written.
									Utils.close(fw);
								}
							}
							
							@Override
							public void onError(String url, Exception e) {
								// Transport failure gets the same cleanup as the catch branch,
								// closing the writer here because no finally covers this callback.
								e.printStackTrace();
								Utils.close(fw);
								isClicked = false;
								if (dialog.isShowing()) {
									dialog.hide();
								}
								
								Activity activity = getActivity();
								Utils.clearCart();
								
								AlertHelper builder = new AlertHelper(activity);
								builder.setTitle(R.string.error).enableAppViewerMode(true).setCancelable(false)
										.setMessage(R.string.errorloadingappconfig)
										.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								
								Dialog dial = builder.create();
								if (dial != null) {
									dial.show();
								}
							}
						});
					}
					catch (Throwable e) {
						e.printStackTrace();
						isClicked = false;
					}
				}
			}
		});
        
		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Skipped once a list exists, so returning to this fragment keeps the shown list without a
		// new request.
		if (appAdapter == null) {
			CharArrayWriter writer = new CharArrayWriter();
			CloudClient.get("applications", null, writer, new Delegate() {
				
				@Override
				public void onSuccess(String url, Object result) {
					try {
						JSONObject res = new JSONObject(result.toString());
						appAdapter = new AppListAdapter(res);
						if (appAdapter.getCount()>1) {
							grid.getRefreshableView().setNumColumns(GridView.AUTO_FIT);
						}
						else {
							grid.getRefreshableView().setNumColumns(1);
						}
						grid.getRefreshableView().setAdapter(appAdapter);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(String url, Exception e) {
					// After a request error a no-argument adapter is set; appAdapter is then
					// non-null, so only a pull-to-refresh reloads.
					appAdapter = new AppListAdapter();
					if (appAdapter.getCount()>1) {
						grid.getRefreshableView().setNumColumns(GridView.AUTO_FIT);
					}
					else {
						grid.getRefreshableView().setNumColumns(1);
					}
					grid.getRefreshableView().setAdapter(appAdapter);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppListActivity)getActivity()).showActionBar(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the logout item does not appear.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.applist, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case R.id.logout_menu_item: {
				// Logout request with no writer and no callback; the back stack is popped without
				// waiting for a reply.
				CloudClient.get("oauth/logout", null, null, null);
				getFragmentManager().popBackStack("appListFrag",FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			}
			default: {
				// Items not handled here go to the superclass, and its result is returned.
				ret = super.onOptionsItemSelected(item);
			}
		}
		
		return ret;
	}
}
