// Stand-in for the VPN engine (not served by any registry here): hands the connection's state
// and byte counts to the listeners.
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
	private static final CopyOnWriteArrayList<aa> stateListeners = new CopyOnWriteArrayList<aa>();
	private static final CopyOnWriteArrayList<v> byteCountListeners = new CopyOnWriteArrayList<v>();

	public static void a(aa listener) {
		// Here a new listener hears no earlier state; the engine's VpnStatus replays the last
		// state to it at once.
		stateListeners.add(listener);
	}

	public static void b(aa listener) {
		stateListeners.remove(listener);
	}

	public static void a(v listener) {
		byteCountListeners.add(listener);
	}

	public static void b(v listener) {
		byteCountListeners.remove(listener);
	}

	public static void a(String state, String msg, int resId, w level) {
		for(aa listener : stateListeners)
			listener.a(state, msg, resId, level);
	}

	/** Logs an error given as a string resource id. */
	public static void a(int resId) {
		Log.e("VpnStatus", "error " + resId);
	}

	static void updateByteCount(long in, long out, long diffIn, long diffOut) {
		for(v listener : byteCountListeners)
			listener.a(in, out, diffIn, diffOut);
	}
}
