package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng's registrar: without the push server nothing registers, so the id is empty.
 */
public final class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
