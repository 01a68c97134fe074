/*
 * Starts a thread that passes the activity's currentProfile and application context to
 * de.blinkt.openvpn.core.t.a.
 */
package com.free.unblock.proxy.turbovpn;

class VpnStartThread extends Thread {
	final MainActivity activity;
	
	VpnStartThread(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
    public void run()
    {
    	de.blinkt.openvpn.core.t.a(activity.currentProfile, activity.getApplicationContext());
    }

}
