/*
 * Handles the OK button of an error dialog: it dismisses the dialog, then clears the "connecting"
 * flag with commit and refreshes the status, so the screen goes back to not connected.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ErrorDialogOkListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.connectionPrefs.edit().putBoolean("connecting", false).commit();
		activity.refreshStatus();
	}
}
