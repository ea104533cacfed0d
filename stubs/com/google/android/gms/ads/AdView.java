/*
 * Stand-in for the ad service's banner view: an empty View that takes its settings and shows no
 * ad, since no ad service is reachable.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** No ad is served, so the banner stays empty. */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}

	/** An empty banner takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
