/*
 * Counts the seconds of one connection: each tick adds one while "connected" is true, and the
 * first tick that sees it false resets the count to 0, so a reconnect starts from zero.
 */
package com.free.unblock.proxy.turbovpn;

import android.os.Handler;
import android.preference.PreferenceManager;

/**
 * The status update handler. Runs every second and, while "connected" is set, stores the
 * connection time as "connectedTime" in the default preferences.
 */
class InitStatusRunnable implements Runnable {
	final MainActivity activity;
	final Handler handler = new Handler();
	long seconds = 0;

	InitStatusRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		if(activity.connectionPrefs.getBoolean("connected", false)) {
			seconds++;
			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
					.putString("connectedTime", activity.formatDuration(seconds)).commit();
		} else {
			seconds = 0;
		}
		// Reposts itself after every run, whichever branch ran; the first run has to be posted
		// from outside.
		handler.postDelayed(this, 1000);
	}
}
