package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics: the pause and resume calls are only logged.
 */
public final class MobclickAgent {
	public static void onPause(Context context) {
		Log.d("Analytics", "pause " + context);
	}

	public static void onResume(Context context) {
		Log.d("Analytics", "resume " + context);
	}
}
