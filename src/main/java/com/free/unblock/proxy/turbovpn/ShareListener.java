/*
 * Button handler for the share prompt; it hands over to MainActivity.shareApp.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.DialogInterface;

class ShareListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ShareListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.shareApp();
	}
}
