/*
 * The rating prompt's decline button, which only dismisses, as its parent does.
 */
package com.free.unblock.proxy.turbovpn;

class RateNotNowListener extends MessageDialogOkListener {
	RateNotNowListener(MainActivity mainActivity) {
		super(mainActivity);
	}
}
