// Stand-in for the VPN engine (not served by any registry here): the state listener.
package de.blinkt.openvpn.core;

public interface aa {
	void a(String state, String logmessage, int localizedResId, w level);
}
