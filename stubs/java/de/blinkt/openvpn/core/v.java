// Stand-in for the VPN engine (not served by any registry here): the byte-count listener.
// "in" is what was received (the download), "out" what was sent.
package de.blinkt.openvpn.core;

public interface v {
	void a(long in, long out, long diffIn, long diffOut);
}
