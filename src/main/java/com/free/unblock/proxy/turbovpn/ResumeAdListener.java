/*
 * Sets MainActivity.resumeAd to null both when the ad closes and when it fails to load, so a
 * failed ad is not kept either.
 */
package com.free.unblock.proxy.turbovpn;

import com.google.android.gms.ads.AdListener;

/**
 * Drops the resume ad once it is used up, so that the next pause loads a new one.
 */
class ResumeAdListener extends AdListener {
	final MainActivity activity;

	ResumeAdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onAdClosed() {
		activity.resumeAd = null;
	}

	public void onAdFailedToLoad(int errorCode) {
		activity.resumeAd = null;
	}
}
