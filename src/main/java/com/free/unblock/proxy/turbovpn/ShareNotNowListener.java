/*
 * The share prompt's decline button, which only dismisses, as its parent does.
 */
package com.free.unblock.proxy.turbovpn;

class ShareNotNowListener extends MessageDialogOkListener {
	ShareNotNowListener(MainActivity mainActivity) {
		super(mainActivity);
	}
}
