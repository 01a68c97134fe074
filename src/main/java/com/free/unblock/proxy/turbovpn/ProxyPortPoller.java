/*
 * Sleeps 500 ms, then checks connectionPrefs for PROXYPORT. While it is still -1, a new thread
 * repeats the check, so polling goes on without limit. Once a port is stored, checkVpnPermission
 * is called from this background thread.
 */
package com.free.unblock.proxy.turbovpn;

public class ProxyPortPoller implements Runnable {
	final MainActivity activity;
	
	public ProxyPortPoller(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	public void run() {
        try { 
            Thread.sleep(500);
        } catch(Exception ignored) {
        	
        }
        // Keep polling until the proxy port has been stored
        if(activity.connectionPrefs.getInt("PROXYPORT", -1) == -1) {
        	new Thread(new ProxyPortPoller(activity)).start();
        } else {
        	activity.checkVpnPermission();
        }
	}

}
