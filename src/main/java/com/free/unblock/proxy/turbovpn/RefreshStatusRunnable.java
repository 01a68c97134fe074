/*
 * Turns the "connected" and "connecting" flags into one status, with connected taking precedence,
 * and writes it to the status label, the connect button and the notification. The notification is
 * updated even when the views don't exist yet.
 */
package com.free.unblock.proxy.turbovpn;

class RefreshStatusRunnable implements Runnable {
	final MainActivity activity;

	RefreshStatusRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		boolean connected = activity.connectionPrefs.getBoolean("connected", false);
		boolean connecting = activity.connectionPrefs.getBoolean("connecting", false);
		// Both flags true reads as "Connected"; neither flag reads as "Not connected".
		String status = connected ? "Connected" : connecting ? "Connecting..." : "Not connected";
		// The views are looked up in setupMainView and may not exist yet.
		try {
			activity.statusLabel.setText(status);
			activity.connectButton.setText(connected ? "Disconnect" : connecting ? "Connecting" : "Connect");
		} catch(Exception ignored) {

		}
		activity.showNotification(connected, activity.getString(R.string.app_name), status);
	}
}
