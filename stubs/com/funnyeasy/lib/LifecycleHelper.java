package com.funnyeasy.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the ad helper library's lifecycle helper: its handler closes the activity on
 * message 3; the lifecycle calls have nothing to do here.
 */
public final class LifecycleHelper {
	private final Handler handler;

	public LifecycleHelper(final Activity activity) {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					activity.finish();
				}
			}
		};
	}

	public Handler getHandler() {
		return handler;
	}

	public void resume() {
	}

	public void destroy() {
	}

	public static void pause() {
	}

	public static void release() {
	}
}
