// Stand-in for the VPN engine's service (not served by any registry here): a bindable service
// that hands out the running connection's management.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNService extends Service {
	static volatile Management management;

	public class LocalBinder extends Binder {
		public OpenVPNService getService() {
			return OpenVPNService.this;
		}
	}

	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	/** The running connection's management, or null. */
	public Management e() {
		return management;
	}
}
