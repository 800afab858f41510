/*
 * Stand-in for the ad library's banner view, which no reachable registry serves. It takes the
 * banner's place in a layout and never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads nothing: the stand-in has no ad to show. */
	public void loadAd(AdRequest request) {
	}
}
