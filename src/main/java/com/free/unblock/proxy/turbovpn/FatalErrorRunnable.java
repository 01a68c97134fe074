/*
 * Reports a failed server connection in a dialog, then clears the "connecting" flag and refreshes
 * the shown status.
 */
package com.free.unblock.proxy.turbovpn;

class FatalErrorRunnable implements Runnable {
	final MainActivity activity;

	FatalErrorRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		activity.showDialog("VPN Server connection failed!");
		activity.connectionPrefs.edit().putBoolean("connecting", false).commit();
		activity.refreshStatus();
	}
}
