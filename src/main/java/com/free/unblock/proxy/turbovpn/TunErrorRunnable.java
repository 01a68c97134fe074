/*
 * Shows a dialog saying the TUN interface could not be opened; it changes no flags.
 */
package com.free.unblock.proxy.turbovpn;

class TunErrorRunnable implements Runnable {
	final MainActivity activity;

	TunErrorRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		activity.showDialog("The VPN interface (TUN) could not be opened.");
	}
}
