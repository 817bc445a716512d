/*
 * Feeds the side menu with one row per module, each showing an icon loaded from the assets, a text
 * and an optional badge. getView reuses rows through a MenuViewHolder tag. As rows are bound, it
 * records the positions of the Promo and LoyaltyCard modules in Utils. Only the cart module shows
 * its badge, and only while the cart has items.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LateralMenuAdapter extends BaseAdapter{
	
	private ArrayList<PaasModule> modules;
	private int cartTabIndex=-1;
	private String textColor=null;
	/**
	 * Holds the holder of the most recently bound row. getBadge and visibilityBadge act on that
	 * row's badge, and both need getView to have run at least once.
	 */
	MenuViewHolder menuViewHolder;

	public LateralMenuAdapter(List<PaasModule> mods){
		// The modules are copied into a new list, so later changes to the caller's list do not
		// affect the menu. A null list gives an empty menu.
		modules=new ArrayList<PaasModule>();
		if(mods!=null)
			for(PaasModule mod : mods)
				modules.add(mod);
	}
	
	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.more_item,	null);
			menuViewHolder=new MenuViewHolder();
			menuViewHolder.iconMenu=(ImageView) convertView.findViewById(R.id.more_item_icon);
			menuViewHolder.txMenu=(TextView) convertView.findViewById(R.id.more_item_text);
			menuViewHolder.txBadge=(TextView) convertView.findViewById(R.id.menu_badge);
			// Add tag
			convertView.setTag(menuViewHolder);
		}else{
			menuViewHolder=(MenuViewHolder) convertView.getTag();
		}
		// Tagging the badge with its position lets code that has only the badge view find its row.
		menuViewHolder.txBadge.setTag(pos);
		PaasModule mod=(PaasModule) getItem(pos);
		
		if(mod.getType().equalsIgnoreCase("Promo"))
			Utils.promoModuleIndex = pos;

		if(mod.getType().equalsIgnoreCase("LoyaltyCard"))
			Utils.loyaltyModuleIndex = pos;

		// set image color
		if(textColor!=null)
			menuViewHolder.iconMenu.setColorFilter(Color.parseColor(textColor));

		// The icon is loaded from assets as "<menu_icon>.png"; any failure leaves the row without
		// an icon, so a recycled row does not keep another module's.
		try {
			String resName = modules.get(pos).getParam("menu_icon").getValue()
					.toString()
					+ ".png";
			InputStream in = parent.getContext().getAssets().open(resName);
			Bitmap dr = BitmapFactory.decodeStream(in);
			in.close();

			menuViewHolder.iconMenu.setImageBitmap(dr);
		} catch (Throwable e) {
			menuViewHolder.iconMenu.setImageBitmap(null);
		}

		// Unlike the icon, a missing "menu_text" parameter is not caught here.
		menuViewHolder.txMenu.setText(modules.get(pos).getParam("menu_text").getValue().toString());

		if(textColor!=null)
			menuViewHolder.txMenu.setTextColor(Color.parseColor(textColor));

		// Show cart badge only in cart
		Utils.updateMenuBadge(menuViewHolder.txBadge);

		// hide badge
		if (mod.getType().equalsIgnoreCase("cart")) {
			if (Utils.getCart().size() > 0)
				menuViewHolder.txBadge.setVisibility(View.VISIBLE);
			else
				menuViewHolder.txBadge.setVisibility(View.INVISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout is the same
			// with or without a badge.
			menuViewHolder.txBadge.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public int getCartTabIndex() {
		return cartTabIndex;
	}

	public TextView getBadge() {
		return menuViewHolder.txBadge;
	}

	public void visibilityBadge() {
		menuViewHolder.txBadge.setVisibility(View.GONE);
	}

	static class MenuViewHolder {
		public TextView txMenu;
		public ImageView iconMenu;
		public TextView txBadge;
	}
}
