/*
 * Button handler for the rating prompt; it hands over to MainActivity.openRatingPage.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.DialogInterface;

class RateItListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RateItListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.openRatingPage();
	}
}
