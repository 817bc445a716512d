/*
 * Shows the shopping cart as a list of editable quantities, with a buy action that opens the cart
 * detail screen. onCreateView colors the view from the shared application's colors, prepares a
 * progress dialog and registers the buy button through setActionsButton. onResume builds a new
 * CartItemAdapter for the tab or menu host, puts it in delete mode and fills it through
 * refreshCart. Quantity edits change the matching Product, and totals come from
 * Utils.getTotalCart.
 */
package com.tallelin.appid3774.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.ActionBar.ActionButton;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.entities.Store;
import com.tallelin.appid3774.ui.adapters.CartItemAdapter;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;

public class CartFragment extends BaseFragment {

	/**
	 * Static so the static refreshCart can reach it from elsewhere. It is replaced on every
	 * onResume and dropped with the view, so it keeps no activity that is gone.
	 */
	private static CartItemAdapter mAdapter;
	private ArrayAdapter<CharSequence> mShopAdapter;
	private ListView cartList;
	protected ArrayList<Store> storelist;
	private ArrayList<ActionButton> actions;
	private Dialog dialog;
	private String email;
	private double lat = 0, lng = 0;

	public CartFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.frag_cart, null);

		// Uses the shared application's primary background color, or white when no application is
		// set.
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));

		cartList = (ListView) ret.findViewById(R.id.cart_list);

		

		GradientDrawable GB = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor(getPriFontColor()), Color.parseColor(getPriFontColor()) });
		GB.setCornerRadius(15);
		int col = Color.parseColor(getSecBgColor());
		int result = getIntermediateColor(col, Color.parseColor(getPriBgColor()));

		// Created once per fragment instance and reused if the view is recreated.
		if (dialog == null) {
			AlertHelper helper = new AlertHelper(getActivity());
			helper.enableAppViewerMode(false).setCancelable(false).setTitle(R.string.loadingcart).setMessage(R.string.pleasewait);
			dialog = helper.createProgress();
		}
		actions = new ArrayList<ActionBar.ActionButton>();
		actions.add(new ActionButton() {

			@Override
			public void performAction(View view) {
				// Buying needs at least one cart item; an empty cart shows a non-cancelable
				// failure alert instead.
				if (Utils.getCart().size() > 0) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					CartDetailFragment newFrag = new CartDetailFragment();
					// The detail fragment receives this fragment's module. The back stack entry
					// lets Back return to the cart.
					newFrag.init(module);
					ft.addToBackStack(null);
					// The host layout must contain a container with id realtabcontent.
					ft.replace(R.id.realtabcontent, newFrag, "cartDetailFragment");
					ft.commit();
					// Runs the commit at once instead of on a later pass of the main loop.
					getFragmentManager().executePendingTransactions();

				} else {
					AlertHelper builder = new AlertHelper(getActivity());
					builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.setTitle(R.string.failure).setMessage(R.string.emptycart_text);
					Dialog dial = builder.create();
					if (dial != null)
						dial.show();
				}
			}

			@Override
			public Drawable getDrawable() {
				// The button background is a rounded rectangle filled with the primary font color;
				// both gradient stops are the same color.
				GradientDrawable GB = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor(getPriFontColor()), Color.parseColor(getPriFontColor()) });
				GB.setCornerRadius(15);
				return GB;
			}

			@Override
			public String getText() {
				return getResources().getString(R.string.buy);
			}

			@Override
			public int getTextColor() {
				return Color.parseColor(getSecBgColor());
			}

			@Override
			public int getColor() {
				return 0;
			}

		});
		// Host activities read the buy button through getActionsButton.
		setActionsButton(actions);
		return ret;
	}

	/**
	 * Averages each RGB channel, truncating toward the first color. For red 204 and 255 the result
	 * is 204 + 51/2 = 229. Alpha is dropped, since Color.rgb returns an opaque color.
	 */
	private int getIntermediateColor(int col1, int col2) {
		int red1 = Color.red(col1);
		int green1 = Color.green(col1);
		int blue1 = Color.blue(col1);

		int red2 = Color.red(col2);
		int green2 = Color.green(col2);
		int blue2 = Color.blue(col2);

		// get the intermediate between the two
		int red = red1 + ((red2 - red1) / 2);
		int green = green1 + ((green2 - green1) / 2);
		int blue = blue1 + ((blue2 - blue1) / 2);
		return Color.rgb(red, green, blue);
	}

	@Override
	public void onResume() {
		super.onResume();

		// cartList is set only once the view exists, so nothing is built before onCreateView.
		if (cartList != null) {
			cartList.requestFocus();
			// The cast must match the host: layout "tabbar" expects FragTabActivity and any other
			// layout FragMenuActivity, and a mismatch throws ClassCastException.
			if (getApplication().getLayout().equals("tabbar")) {
				mAdapter = new CartItemAdapter((FragTabActivity) getActivity());
			} else {
				mAdapter = new CartItemAdapter((FragMenuActivity) getActivity());
			}
			// Delete mode is set before the adapter is attached and filled by refreshCart.
			mAdapter.setDeleteMode(true);
			cartList.setAdapter(mAdapter);
			refreshCart();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so refreshCart does nothing while no cart view exists.
		mAdapter = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (storelist == null || storelist.size() == 0) {
			new AsyncTask<Object, Object, Object>() {

				@Override
				protected void onPostExecute(Object result) {
					cartList.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					mShopAdapter.notifyDataSetChanged();
					
					Utils.currencyFormat(Utils.getTotalCart());
				}

				@Override
				protected Object doInBackground(Object... params) {
					storelist = new ArrayList<Store>();

					// An adapter is created here only if onResume has not already made one, with
					// the host type chosen from the layout.
					if (mAdapter == null) {
						if (getApplication().getLayout().equals("tabbar")) {
							mAdapter = new CartItemAdapter((FragTabActivity) getActivity());
						} else {
							mAdapter = new CartItemAdapter((FragMenuActivity) getActivity());
						}
					}

					mAdapter.setTextWatcher(new CartItemAdapter.MyTextWatcher() {

						@Override
						public void afterTextChanged(Editable s, int pid) {
							try {
								Product p = (Product) mAdapter.getItem(pid);
								// An emptied field counts as quantity 0. Non-numeric text throws
								// in parseInt and is only logged, so the old quantity stays.
								if (s.toString().equals("")) {
									p.setQuantity(0);
								} else {
									p.setQuantity(Integer.parseInt(s.toString()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Utils.currencyFormat(Utils.getTotalCart());
						}
					});

					return null;
				}
			};
		}
	}

	/**
	 * Static so it can be called without a fragment reference; it does nothing while mAdapter is
	 * null. Otherwise it reloads items from Utils.getCart, attaches a new quantity watcher and
	 * formats the cart total.
	 */
	public static void refreshCart() {
		if (mAdapter != null) {
			mAdapter.setItems(Utils.getCart());
			mAdapter.setTextWatcher(new CartItemAdapter.MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s, int pid) {
					try {
						Product p = (Product) mAdapter.getItem(pid);
						if (s.toString().equals("")) {
							p.setQuantity(0);
						} else {
							p.setQuantity(Integer.parseInt(s.toString()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Utils.currencyFormat(Utils.getTotalCart());

		}
	}

}
