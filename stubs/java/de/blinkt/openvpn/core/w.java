// Stand-in for the VPN engine (not served by any registry here): the connection levels.
package de.blinkt.openvpn.core;

public enum w {
	LEVEL_CONNECTED,
	LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
	LEVEL_NOTCONNECTED,
	LEVEL_AUTH_FAILED,
	LEVEL_WAITING_FOR_USER_INPUT,
	UNKNOWN_LEVEL
}
