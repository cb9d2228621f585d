package com.funnyeasy.lib;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad helper library's popup: shows no ad, only logs its placement.
 */
public final class AdPopup {
	private final String placement;

	private AdPopup(String placement) {
		this.placement = placement;
	}

	public static AdPopup create(Activity activity, String placement) {
		return new AdPopup(placement);
	}

	public static void show(AdPopup popup) {
		Log.i("AdPopup", "show " + popup.placement);
	}
}
