/*
 * Polls for the launch ad: it shows the ad once loaded, otherwise has MainActivity schedule the
 * next poll with one round fewer, and skips the ad when no rounds remain. For example, 2 rounds
 * check three times, with 2, 1 and 0, before skipping.
 */
package com.free.unblock.proxy.turbovpn;

/**
 * Waits, one second a round, for the launch ad to load. After the last round the ad is skipped.
 */
class LoadAdRunnable implements Runnable {
	final MainActivity activity;
	final int interval;

	LoadAdRunnable(MainActivity mainActivity, int rounds) {
		activity = mainActivity;
		interval = rounds;
	}

	public void run() {
		// Ends the chain once launchAdPending is cleared.
		if(!activity.launchAdPending)
			return;
		if(activity.launchAd != null && activity.launchAd.isLoaded()) {
			activity.launchAd.show();
		} else if(interval > 0) {
			activity.scheduleLoadAd(interval - 1);
		} else {
			activity.onLaunchAdSkipped();
		}
	}
}
