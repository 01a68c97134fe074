package com.free.unblock.proxy.turbovpn;

import android.app.Notification;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import stubservers.StubServers;

/**
 * The start: Robolectric hosts the app as Android would. Starts the stub servers and
 * MainActivity, waits for the login, then taps the views named in -Dtaps (comma separated ids)
 * and prints the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		StubServers servers = new StubServers();
		servers.start();
		try {
			Harness.registerVpnService();
			// The user has granted the VPN permission before.
			ShadowVpnService.setPrepareResult(null);
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Harness.waitFor("the login", () -> Harness.loggedIn(activity));
			print("started", activity);
			for(String tap : System.getProperty("taps", "").split(",")) {
				if(tap.isEmpty())
					continue;
				View view = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
				view.performClick();
				Harness.idle(3000);
				print("tapped " + tap, activity);
			}
		} finally {
			servers.stop();
		}
	}

	private static void print(String step, MainActivity activity) {
		Notification notification = Harness.notification();
		System.out.println("== " + step
				+ "\n  status:     " + Harness.text(activity, R.id.lbStatus)
				+ "\n  button:     " + Harness.text(activity, R.id.connectVpnButton)
				+ "\n  local IP:   " + Harness.text(activity, R.id.lbLocalIP)
				+ "\n  VPN IP:     " + Harness.text(activity, R.id.lbVPNIP)
				+ "\n  download:   " + Harness.text(activity, R.id.lbDownload)
				+ "\n  upload:     " + Harness.text(activity, R.id.lbUpload)
				+ "\n  time:       " + Harness.text(activity, R.id.lbConnectionTime)
				+ "\n  share row:  " + Harness.text(activity, R.id.shareText)
				+ "\n  dialog:     " + Harness.dialog()
				+ "\n  notification: " + (notification == null ? "" : notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
