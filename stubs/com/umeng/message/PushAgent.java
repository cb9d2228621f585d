package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng's push agent: one per process; with no push server nothing is sent.
 */
public final class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}

	public void onAppStart() {
	}
}
