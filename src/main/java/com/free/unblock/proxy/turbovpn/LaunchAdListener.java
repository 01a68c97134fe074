/*
 * Lets the launch go on past the launch ad either way: onLaunchAdSkipped runs when the ad is
 * closed and when it fails to load.
 */
package com.free.unblock.proxy.turbovpn;

import com.google.android.gms.ads.AdListener;

class LaunchAdListener extends AdListener {
	final MainActivity activity;

	LaunchAdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onAdClosed() {
		activity.onLaunchAdSkipped();
	}

	public void onAdFailedToLoad(int errorCode) {
		activity.onLaunchAdSkipped();
	}
}
