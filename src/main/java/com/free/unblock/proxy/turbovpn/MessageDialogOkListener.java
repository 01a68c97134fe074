/*
 * Closes a plain message dialog and does nothing else; the two "not now" listeners reuse it by
 * subclassing.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MessageDialogOkListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
