package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for ironSource's MobileCore: shows no interstitial, only logs the call.
 */
public final class MobileCore {
	public static void showInterstitial(Activity activity, Object callback) {
		Log.i("MobileCore", "showInterstitial");
	}
}
