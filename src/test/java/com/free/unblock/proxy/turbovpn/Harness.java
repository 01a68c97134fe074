/*
 * Before each test it starts fresh stub servers and registers a level recorder with VpnStatus.
 * After each test it drops the exit trap, waits for any running Management, unregisters the
 * recorder, takes the activity through pause, stop and destroy, and stops the servers. waitFor and
 * idle sleep in real time and advance the main looper by the same amount, so server threads and
 * posted work both move on. The small helpers read shown texts, the latest dialog and notification
 * 1.
 */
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

import android.content.SharedPreferences;

import de.blinkt.openvpn.core.Management;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.aa;
import de.blinkt.openvpn.core.w;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubservers.StubServers;

/**
 * What the host does for the app (binds the declared service, runs the main looper), and the
 * tests' common set-up: the stub servers run around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	final StubServers servers = new StubServers();
	/**
	 * Every level reported while the recorder is registered, in order; copy-on-write so tests can
	 * read it while other threads add to it.
	 */
	final List<w> levels = new CopyOnWriteArrayList<w>();
	/**
	 * Kept in a field so the same instance can be removed in stopAll.
	 */
	private final aa levelRecorder = (state, message, resId, level) -> levels.add(level);
	ActivityController<MainActivity> controller;
	MainActivity activity;
	/**
	 * -1 until trapExit catches an exit, then the status passed, such as 0.
	 */
	int exitStatus = -1;

	@Before
	public void startServers() throws Exception {
		servers.start();
		VpnStatus.a(levelRecorder);
	}

	@After
	public void stopAll() throws InterruptedException {
		// Cleared first so the cleanup and later tests run without the exit trap.
		System.setSecurityManager(null);
		// If e() returns a Management, c() is called on it and join waits until it has finished,
		// before the servers stop.
		Management running = new OpenVPNService().e();
		if(running != null) {
			running.c();
			running.join();
		}
		VpnStatus.b(levelRecorder);
		// Skipped when no activity was launched or the test already destroyed it.
		if(controller != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
		servers.stop();
	}

	/** Starts MainActivity as the launcher does; the VPN permission is granted. */
	MainActivity launch() {
		registerVpnService();
		// A null prepare result means the VPN permission is already granted.
		ShadowVpnService.setPrepareResult(null);
		// setup runs create, start, postCreate, resume and visible, as a launcher start would.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return activity = controller.get();
	}

	/** Starts MainActivity for a user the account server knows, and waits for the login. */
	MainActivity launchLoggedIn() {
		// A UUID without its four dashes, 32 hex characters, so each test gets its own user in the
		// "free" group.
		String username = UUID.randomUUID().toString().replace("-", "");
		servers.users.put(username, "free");
		// Written before launch so the app logs in with this name instead of signing up.
		prefs("AccountStore").edit().putString("username", username).commit();
		launch();
		waitFor("the login", () -> loggedIn(activity));
		return activity;
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Turns System.exit into a SecurityException and keeps its status. */
	void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}

			// Left empty so only exit is refused and every other permission check passes.
			public void checkPermission(Permission permission) {
			}
		});
	}

	/** Lets bindService reach OpenVPNService, as Android binds a declared service. */
	static void registerVpnService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
				Robolectric.setupService(OpenVPNService.class).onBind(null));
	}

	/** Runs the main looper, its clock going with real time, until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) {
		// The wait gives up after 20 seconds and checks the condition every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean()) {
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			idle(20);
		}
	}

	/** Waits, then runs what the main looper holds, so work posted meanwhile is done too. */
	static void idle(long ms) {
		try {
			Thread.sleep(ms);
		} catch(InterruptedException e) {
			throw new AssertionError(e);
		}
		// The looper advances by the time slept, so delayed posts such as the one-second status
		// tick fire in step with real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static boolean loggedIn(MainActivity activity) {
		// Logged in means the VPN IP label exists and shows text, and the loading screen is not
		// visible.
		return activity.vpnIpLabel != null && activity.vpnIpLabel.getText().length() > 0
				&& activity.findViewById(R.id.loadingScreen).getVisibility() != android.view.View.VISIBLE;
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed or never-shown dialog reads as "", so tests can wait for a non-empty value.
		if(dialog == null || !dialog.isShowing())
			return "";
		// Formatted as "title: message", the form LoginRulesTest.FAILED uses.
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when notification 1 has not been posted.
		return shadowOf(manager).getNotification(1);
	}
}
