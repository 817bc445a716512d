/*
 * Shows one promo's image, texts, validity and location. A redeem button opens PromoUseFragment,
 * and a directions button opens a maps URL. The promo comes from the constructor or, after
 * recreation, from the saved state; onCreateView themes each view and fills it from the promo. The
 * nested map fragment is bound into mMap in onCreateView or, if getMap was still null there, in
 * onViewCreated, and setUpMap then marks the promo's location. onDestroyView clears mMap and, when
 * this fragment is leaving, removes the map fragment.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PromoItem;
import com.tallelin.appid3774.utils.Utils;

/**
 * Shows one promo, with a map and buttons for redeeming it and for directions. The map and scroll
 * view are static, so constructing another instance changes them for every instance; the promo is
 * the instance's own and goes into the saved state.
 */
public class PromoDetailsFragment extends BaseFragment {
	
	/**
	 * Non-null once the map has been bound and set up; onDestroyView clears it so the next view
	 * binds again.
	 */
	private static GoogleMap mMap;
	private PromoItem promocion;
	private static ScrollView scPromo;
	/**
	 * Assigned only in onCreateView's binding branch, which runs while mMap is null.
	 */
	private WorkaroundMapFragment wMap;
	
	
	/**
	 * Used when the framework recreates the fragment; the promo then comes from the saved state in
	 * onCreate.
	 */
	public PromoDetailsFragment() {
	}

	public PromoDetailsFragment(PromoItem _promocion) {
		promocion = _promocion;	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the promo saved under "promo" by onSaveInstanceState.
		if (savedInstanceState != null)
			promocion = (PromoItem) savedInstanceState.getSerializable("promo");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("promo", promocion);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View ret = inflater.inflate(R.layout.frag_promo_detail, null);

		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		
		scPromo = (ScrollView) ret.findViewById(R.id.scrollview_promo);
		
		Button promo_canjear_cupon = (Button) ret.findViewById(R.id.promo_canjear_cupon);
		promo_canjear_cupon.setBackgroundColor(Color.parseColor(getSecBgColor()));
		// Both gradient stops use the same colour, so the drawable is a flat fill that adds
		// 9-pixel rounded corners; it replaces the background colour set on the line before.
		GradientDrawable loginBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
		        new int[] {Color.parseColor(getSecBgColor()),Color.parseColor(getSecBgColor())});
		loginBg.setCornerRadius(9);
		promo_canjear_cupon.setBackgroundDrawable(loginBg);
		promo_canjear_cupon.setTextColor(Color.parseColor(getPriFontColor()));
		promo_canjear_cupon.setTextSize(22f);
		promo_canjear_cupon.setText(promocion.getButton());
		
		// Adds PromoUseFragment on top of this screen rather than replacing it, with a back stack
		// entry, so Back removes it and shows this promo again.
		View.OnClickListener listener = new Button.OnClickListener() {
		    public void onClick(View v) {
		        FragmentTransaction ft =  getActivity().getSupportFragmentManager().beginTransaction();
				PromoUseFragment newFrag = new PromoUseFragment(promocion);
				ft.addToBackStack(null);
				ft.add(R.id.realtabcontent, newFrag, "frag_use_promo");
				ft.commit();
				getActivity().getSupportFragmentManager().executePendingTransactions();
		    }
		};
		promo_canjear_cupon.setOnClickListener(listener);
		Button promo_como_llegar = (Button)ret.findViewById(R.id.promo_como_llegar);
		promo_como_llegar.setBackgroundColor(Color.parseColor(getSecFontColor()));
		GradientDrawable loginBg2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
		        new int[] {Color.parseColor(getSecFontColor()),Color.parseColor(getSecFontColor())});
		loginBg2.setCornerRadius(9);
		promo_como_llegar.setBackgroundDrawable(loginBg2);
		promo_como_llegar.setTextColor(Color.parseColor(getPriBgColor()));
		promo_como_llegar.setTextSize(22f);
		promo_como_llegar.setText(getResources().getString(R.string.como_llegar));
		promo_como_llegar.setOnClickListener(new Button.OnClickListener(){
	           @Override
	           public void onClick(View v) {
	   			// The destination is sent as "latitude,longitude", e.g. daddr=41.38,2.17, and the
	   			// system opens the URL in whatever app handles it; the button is shown only for a
	   			// location that has a title.
	   			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+promocion.getLocalizacion().getLatitude()+","+promocion.getLocalizacion().getLongitude()));
				startActivity(browserIntent); 
	           }
		});
		
		scPromo.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		
		View promo_separator = ret.findViewById(R.id.promo_separator);
		promo_separator.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));
		
		TextView promo_label_name = (TextView)ret.findViewById(R.id.promo_label_name);
		promo_label_name.setText(promocion.getName());
		promo_label_name.setTextSize(32f);
		promo_label_name.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
		promo_label_name.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		TextView promo_label_brand = (TextView)ret.findViewById(R.id.promo_label_brand);
		promo_label_brand.setText(promocion.getBrand());
		promo_label_brand.setTextSize(18f);
		promo_label_brand.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
		promo_label_brand.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		TextView promo_label_label = (TextView)ret.findViewById(R.id.promo_label_label);
		promo_label_label.setText(promocion.getLabel());
		promo_label_label.setTextSize(32f);
		promo_label_label.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
		promo_label_label.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		TextView promo_description = (TextView)ret.findViewById(R.id.promo_description);
		if (promocion.getDescription()!=null) {
			promo_description.setVisibility(View.VISIBLE);
			// The description is wrapped in html tags and rendered by Html.fromHtml, so its markup
			// shows as styled text; with no description the view is hidden.
			promo_description.setText(Html.fromHtml("<html>" + promocion.getDescription() + "</html>"));
			promo_description.setSingleLine(false);
			promo_description.setTextSize(18f);
			promo_description.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
			promo_description.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		} else promo_description.setVisibility(View.GONE);
		
		TextView promo_label_validity = (TextView)ret.findViewById(R.id.promo_label_validity);
		promo_label_validity.setText(promocion.getValidity());
		promo_label_validity.setTextSize(15f);
		promo_label_validity.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
		promo_label_validity.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		TextView promo_label_address_name = (TextView) ret.findViewById(R.id.promo_label_address_name);
		TextView promo_label_address_address = (TextView) ret.findViewById(R.id.promo_label_address_address);
		TextView promo_label_address_country = (TextView) ret.findViewById(R.id.promo_label_address_country);
		
		
		// The touch listener stops the scroll view from intercepting touches that reach the map,
		// so a drag pans the map instead of scrolling the page.
		if (mMap==null) {
			mMap = ((WorkaroundMapFragment) getFragmentManager().findFragmentById(R.id.location_map_promo)).getMap();
			wMap = ((WorkaroundMapFragment) getFragmentManager().findFragmentById(R.id.location_map_promo));
			wMap.setListener(new WorkaroundMapFragment.OnTouchListener() {
				@Override
				public void onTouch() {
					scPromo.requestDisallowInterceptTouchEvent(true);
				}
			});
			if (mMap!=null) {
				setUpMap();
			}
		}
		
		
		// This test matches the one in setUpMap: a location without a title hides the address
		// rows, the directions button and the map.
		if (promocion.getLocalizacion()!=null && promocion.getLocalizacion().getTitle()!=null) {
			promo_label_address_name.setText(promocion.getLocalizacion().getTitle());
			promo_label_address_name.setTextSize(18f);
			promo_label_address_name.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
			promo_label_address_name.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
			promo_label_address_address.setText(promocion.getLocalizacion().getAddress());
			promo_label_address_address.setTextSize(18f);
			promo_label_address_address.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
			promo_label_address_address.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
			promo_label_address_country.setText(promocion.getLocalizacion().getCity()+", "+promocion.getLocalizacion().getCountry());
			promo_label_address_country.setTextSize(18f);
			promo_label_address_country.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
			promo_label_address_country.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
			promo_label_address_name.setVisibility(View.VISIBLE);
			promo_label_address_address.setVisibility(View.VISIBLE);
			promo_label_address_country.setVisibility(View.VISIBLE);
			promo_como_llegar.setVisibility(View.VISIBLE);
			wMap.getView().setVisibility(View.VISIBLE);
			
		} else {
			promo_label_address_name.setVisibility(View.GONE);
			promo_label_address_address.setVisibility(View.GONE);
			promo_label_address_country.setVisibility(View.GONE);
			promo_como_llegar.setVisibility(View.GONE);
			wMap.getView().setVisibility(View.GONE);
		}
		
		// Without a non-empty image URL the image view keeps what the layout gives it.
		if (promocion.getImage()!= null && promocion.getImage().length() > 0 ) {
			ImageView imgIcon = (ImageView)ret.findViewById(R.id.promo_image);
			Utils.fetchImage( 
					promocion.getImage(), 
					imgIcon, 
						false);					
		}
		
		
		return ret;
	}
		
	/**
	 * Replaces the current content with a new detail screen for the same promo and adds a back
	 * stack entry.
	 */
	private void canjearView() {
		FragmentTransaction ft =  getActivity().getSupportFragmentManager().beginTransaction();
		PromoDetailsFragment newFrag = new PromoDetailsFragment(promocion);
		ft.addToBackStack(null);
		ft.replace(R.id.realtabcontent, newFrag, "frag_promo_detail");
		ft.commit();
		getActivity().getSupportFragmentManager().executePendingTransactions();
	}
	
	/**
	 * Does nothing for a location without a title; otherwise it turns on the my-location layer,
	 * adds a marker titled with the location's title, and animates the camera there at zoom 12.
	 */
	private void setUpMap() {
		if (promocion.getLocalizacion()!=null && promocion.getLocalizacion().getTitle()!=null) {
			mMap.setMyLocationEnabled(true);
			mMap.addMarker(new MarkerOptions().position(new LatLng(promocion.getLocalizacion().getLatitude(),promocion.getLocalizacion().getLongitude())).title(promocion.getLocalizacion().getTitle()));
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(promocion.getLocalizacion().getLatitude(),promocion.getLocalizacion().getLongitude()), 12));
		}
    }
	
	/**
	 * Retries getMap() once the view exists if it was still null in onCreateView (which set up a
	 * map it got, so it is not set up twice).
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (mMap==null) {
			mMap = ((WorkaroundMapFragment) getFragmentManager().findFragmentById(R.id.location_map_promo)).getMap();
			if (mMap!=null) {
				setUpMap();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When this fragment leaves while the activity stays (it is then no longer added), the map
		// fragment goes too, bound or not, so the next view inflates a fresh one; an activity
		// going away, after it saved its state, takes its fragments with it. mMap is cleared
		// either way, so the next view binds the map it finds.
		if (!isAdded()) {
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.location_map_promo)).commit();
		}
		mMap = null;
	}
}
