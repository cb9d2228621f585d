package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AdMob's banner view: stays blank and reports each taken loadAd to its listener.
 */
public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A blank banner as wide as its parent and 50dp high
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		post(() -> {
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
