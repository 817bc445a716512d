package com.tallelin.appid3774.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.PromoItem;
import com.tallelin.appid3774.utils.Utils;

/**
 * The redeem screen: the coupon to show in the shop. It is added over the details, so its root is
 * opaque and takes the taps meant for the screen below.
 */
public class PromoUseFragment extends BaseFragment {

	private PromoItem promo;

	public PromoUseFragment(PromoItem promo) {
		this.promo = promo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.frag_promo_use, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));

		// A dashed frame in the secondary colour around the coupon.
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.parseColor(getPriBgColor()));
		frame.setCornerRadius(9);
		frame.setStroke(3, Color.parseColor(getSecBgColor()), 12, 6);
		ret.findViewById(R.id.promo_use_coupon).setBackgroundDrawable(frame);

		setText(ret, R.id.promo_use_title, null, getSecFontColor());
		setText(ret, R.id.promo_use_name, promo.getName(), getPriFontColor());
		setText(ret, R.id.promo_use_label, promo.getLabel(), getSecFontColor());
		setText(ret, R.id.promo_use_brand, promo.getBrand(), getSecFontColor());
		setText(ret, R.id.promo_use_validity, promo.getValidity(), getSecFontColor());

		Utils.fetchImage(promo.getImage(), (ImageView) ret.findViewById(R.id.promo_use_image), false);

		return ret;
	}

	/**
	 * Colours the view; a null text keeps the layout's text.
	 */
	private static void setText(View root, int id, String text, String color) {
		TextView view = (TextView) root.findViewById(id);
		if (text != null)
			view.setText(text);
		view.setTextColor(Color.parseColor(color));
	}
}
