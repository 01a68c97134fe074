package com.free.unblock.proxy.turbovpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the host does for the app: binds the declared service, runs the main looper. */
final class Harness {
	private Harness() {
	}

	/** Lets bindService reach OpenVPNService, as Android binds a declared service. */
	static void registerVpnService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
				Robolectric.setupService(OpenVPNService.class).onBind(null));
	}

	/** Runs the main looper, its clock going with real time, until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean()) {
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			idle(20);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(ms);
		} catch(InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static boolean loggedIn(MainActivity activity) {
		return activity.vpnIpLabel != null && activity.vpnIpLabel.getText().length() > 0
				&& activity.findViewById(R.id.loadingScreen).getVisibility() != android.view.View.VISIBLE;
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if(dialog == null || !dialog.isShowing())
			return "";
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}
}
