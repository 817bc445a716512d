package com.tallelin.appid3774.utils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that keeps the height its layout gives and takes the width its picture's
 * proportions ask for, within the width it is given. Without a picture, or without a height given,
 * it measures as an ImageView.
 */
public class FixedHeightImageView extends ImageView {

	public FixedHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// A RelativeLayout's first pass hands AT_MOST its own height: the layout's height wins within it.
		int given = getLayoutParams() != null ? getLayoutParams().height : -1;
		int height = resolveSize(given >= 0 ? given : MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
		int width = resolveSize(height * d.getIntrinsicWidth() / d.getIntrinsicHeight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
