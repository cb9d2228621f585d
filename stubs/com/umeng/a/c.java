package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics: the pause (a) and resume (b) calls are only logged.
 */
public final class c {
	public static void a(Context context) {
		Log.d("Analytics", "pause " + context);
	}

	public static void b(Context context) {
		Log.d("Analytics", "resume " + context);
	}
}
