/*
 * Sleeps retryCount × 2000 ms on its own thread, then starts a fresh LoginTask. For example,
 * retryCount 2 waits 4000 ms before the next login.
 */
package com.free.unblock.proxy.turbovpn;

public class LoginRetryRunnable implements Runnable {
	final MainActivity activity;
	
	public LoginRetryRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	public void run() {
        // Back off longer with every failed attempt
        try { 
            Thread.sleep(activity.retryCount * 2000);
        } catch(Exception ignored) {
        	
        }
        new LoginTask(activity).execute(new String[0]);
	}

}
