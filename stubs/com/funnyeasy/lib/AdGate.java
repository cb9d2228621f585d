package com.funnyeasy.lib;

import android.content.Context;

/**
 * Stand-in for the ad helper library's gate: enabled and ready once init has run, as there is no
 * ad to wait for.
 */
public final class AdGate {
	private static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}

	public static boolean isEnabled(Context context) {
		return initialized;
	}

	public static boolean isReady(Context context) {
		return initialized;
	}
}
