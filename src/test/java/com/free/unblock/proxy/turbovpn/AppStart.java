/*
 * A walkthrough rather than a check: it launches the app against the stub servers, waits for the
 * login, then clicks each view named in the taps property and prints the labels, the latest dialog
 * and the notification after every step. Nothing is asserted, so it fails only when the wait times
 * out or a named view is missing.
 */
package com.free.unblock.proxy.turbovpn;

import android.app.Notification;

import org.junit.Test;

/**
 * The start: Robolectric hosts the app as Android would. Starts the stub servers and
 * MainActivity (the VPN permission granted), waits for the login, then taps the views named in
 * -Dtaps (comma separated ids) and prints the screen after each step.
 */
public class AppStart extends Harness {
	@Test
	public void run() {
		launch();
		waitFor("the login", () -> loggedIn(activity));
		print("started", activity);
		// Without -Dtaps the "" default splits into one empty name, which is skipped, so only the
		// start is printed.
		for(String tap : System.getProperty("taps", "").split(",")) {
			if(tap.isEmpty())
				continue;
			activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName())).performClick();
			// Three seconds of real and looper time let the tap's effects land before printing.
			idle(3000);
			print("tapped " + tap, activity);
		}
	}

	private static void print(String step, MainActivity activity) {
		// Null when no notification has been posted, which prints as an empty field.
		Notification notification = notification();
		System.out.println("== " + step
				+ "\n  status:     " + text(activity, R.id.lbStatus)
				+ "\n  button:     " + text(activity, R.id.connectVpnButton)
				+ "\n  local IP:   " + text(activity, R.id.lbLocalIP)
				+ "\n  VPN IP:     " + text(activity, R.id.lbVPNIP)
				+ "\n  download:   " + text(activity, R.id.lbDownload)
				+ "\n  upload:     " + text(activity, R.id.lbUpload)
				+ "\n  time:       " + text(activity, R.id.lbConnectionTime)
				+ "\n  share row:  " + text(activity, R.id.shareText)
				+ "\n  dialog:     " + dialog()
				+ "\n  notification: " + (notification == null ? "" : notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
