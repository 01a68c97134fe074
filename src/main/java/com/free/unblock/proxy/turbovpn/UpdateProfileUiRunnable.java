/*
 * Copies the stored "serverIp" into the VPN IP label and ignores any failure, such as the label
 * not being found.
 */
package com.free.unblock.proxy.turbovpn;

import android.widget.TextView;

class UpdateProfileUiRunnable implements Runnable {
	final MainActivity activity;

	UpdateProfileUiRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		try {
			((TextView) activity.findViewById(R.id.lbVPNIP)).setText(activity.accountStore.getString("serverIp"));
		} catch(Exception ignored) {

		}
	}
}
