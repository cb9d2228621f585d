package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener; b() is called when an ad has loaded.
 */
public abstract class AdListener {
	public void b() {
	}
}
