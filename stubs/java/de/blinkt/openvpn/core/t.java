// Stand-in for the VPN engine (not served by any registry here): starts a profile's connection.
package de.blinkt.openvpn.core;

import android.content.Context;

import com.free.unblock.proxy.turbovpn.VpnProfile;

public class t {
	/** Stops any running connection, marks the profile connected and starts its connection. */
	public static void a(VpnProfile profile, Context context) {
		Management running = OpenVPNService.management;
		if(running != null)
			running.c();
		r.markConnected(context, profile);
		Management management = new Management(profile);
		OpenVPNService.management = management;
		management.start();
	}
}
