/*
 * Stores the OpenVPNService that binding returns, taken from the local binder, in
 * MainActivity.vpnService, and sets that field back to null when the connection to the service is
 * lost, so code that reads it can find it null.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;

class VpnServiceConnection implements ServiceConnection {
	final MainActivity activity;

	VpnServiceConnection(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.vpnService = ((OpenVPNService.LocalBinder) service).getService();
	}

	public void onServiceDisconnected(ComponentName className) {
		activity.vpnService = null;
	}
}
