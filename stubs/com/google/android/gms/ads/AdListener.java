/*
 * Stand-in for the ad library's listener, which no reachable registry serves. The stand-in ads
 * never load, so none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
