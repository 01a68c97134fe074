/*
 * A serializable profile holding a name, credentials, server, port and a TCP/UDP pair of flags,
 * with f, a check that passes only when a server is set.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.Context;

import java.io.Serializable;

/**
 * A stored VPN profile. The short field names are the ones the VPN engine reads.
 */
public class VpnProfile implements Serializable {
	public String name;
	/** VPN user name */
	public String ab_2;
	/** Password */
	public String aa;
	/** Server */
	public String N;
	/** Port */
	public String I;
	/** TCP */
	public boolean al = true;
	/** UDP */
	public boolean J = false;

	public VpnProfile(String profileName) {
		name = profileName;
	}

	/**
	 * Returns R.string.no_error_found when the profile names a server, else the id of the error.
	 */
	public int f(Context context) {
		// A null server and an empty one both fail, for example a profile imported from an .ovpn
		// file without a "remote" line; the context is not read.
		if(N == null || N.isEmpty())
			return R.string.no_server_found;
		return R.string.no_error_found;
	}
}
