/*
 * End-to-end tests of the app's normal behaviour, each starting MainActivity through Harness
 * against the stub account and VPN servers. They cover sign-up and login, the imported bundled
 * profile, connect and disconnect, the state and byte-count callbacks, ads at launch, resume and
 * connect, the rate-or-share prompt, and binding the VPN service. Most tests use launchLoggedIn
 * and then wait on shown texts or recorded levels.
 */
package com.free.unblock.proxy.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.w;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** One test for each thing the app does, each started from MainActivity as the launcher starts it. */
public class MainActivityTest extends Harness {
	@Test
	public void firstLaunchSignsUpAndBuildsTheMainView() {
		launch();
		waitFor("the login", () -> loggedIn(activity));
		String username = activity.accountStore.getString("username");
		// With no stored name the app signs up and keeps the 32-character name the server issued.
		assertEquals(32, username.length());
		assertTrue(servers.users.containsKey(username));
		assertEquals("Connect", text(activity, R.id.connectVpnButton));
	}

	@Test
	public void loginStoresTheServerSettings() {
		launchLoggedIn();
		assertEquals("127.0.0.1", text(activity, R.id.lbLocalIP));
		assertEquals("127.0.0.1", text(activity, R.id.lbVPNIP));
		assertEquals("127.0.0.1", activity.accountStore.getString("serverIp"));
		assertEquals("free", activity.accountStore.getString("vpnGroup"));
		// The login answer's settings land in connectionPrefs: adInterval and connectIntId as
		// strings, rateProb and adWeight0 as ints.
		assertEquals("30", activity.connectionPrefs.getString("adInterval", null));
		assertEquals("connect-interstitial", activity.connectionPrefs.getString("connectIntId", null));
		assertEquals(5, activity.connectionPrefs.getInt("rateProb", 0));
		assertEquals(1, activity.connectionPrefs.getInt("adWeight0", -1));
		assertEquals("Not connected", text(activity, R.id.lbStatus));
	}

	@Test
	public void theBundledProfileIsImported() {
		launchLoggedIn();
		// The import runs as an AsyncTask, so the test waits until the store returns the profile.
		waitFor("the import", () -> r.a(activity).a("vpnfree") != null);
		VpnProfile profile = r.a(activity).a("vpnfree");
		assertEquals("127.0.0.1", profile.N);
		// Port 80 from the asset's remote line; al true makes it a TCP profile.
		assertEquals("80", profile.I);
		assertTrue(profile.al);
	}

	@Test
	public void connectReachesTheVpnServer() {
		launchLoggedIn();
		activity.connectButton.performClick();
		waitFor("connected", () -> text(activity, R.id.lbStatus).equals("Connected"));
		// The VPN user name is the account name, a space, and the vpnGroup "free".
		assertEquals(activity.accountStore.getString("username") + " free", activity.currentProfile.ab_2);
		assertEquals("Disconnect", text(activity, R.id.connectVpnButton));
		assertEquals(R.drawable.ic_connected, notification().getSmallIcon().getResId());
	}

	@Test
	public void disconnectStopsTheConnection() {
		launchLoggedIn();
		activity.connectButton.performClick();
		waitFor("connected", () -> levels.contains(w.LEVEL_CONNECTED));
		activity.connectButton.performClick();
		// Checks the last level, since the list also keeps every earlier one.
		waitFor("disconnected", () -> levels.get(levels.size() - 1) == w.LEVEL_NOTCONNECTED);
		assertEquals("Not connected", text(activity, R.id.lbStatus));
	}

	@Test
	public void stateCallbacksDriveTheStatus() {
		launchLoggedIn();
		// Calls the state callback directly on the test thread; idle runs the UI work it posted.
		activity.a("CONNECTED", "", 0, w.LEVEL_CONNECTED);
		idle(20);
		assertEquals("Connected", text(activity, R.id.lbStatus));
		activity.a("NOPROCESS", "", 0, w.LEVEL_NOTCONNECTED);
		idle(20);
		assertEquals("Not connected", text(activity, R.id.lbStatus));
		assertEquals("Connect", text(activity, R.id.connectVpnButton));
		assertEquals(R.drawable.ic_disconnected, notification().getSmallIcon().getResId());
	}

	@Test
	public void byteCountsAndConnectionTimeAreShown() {
		launchLoggedIn();
		// Setting "connected" alone starts the one-second counter, and three seconds of idle give
		// "00:00:03".
		activity.connectionPrefs.edit().putBoolean("connected", true).commit();
		idle(3000);
		// 2048 bytes down and 5 up show as "2 KB" and "5 B".
		activity.a(2048, 5, 0, 0);
		idle(20);
		assertEquals("2 KB", text(activity, R.id.lbDownload));
		assertEquals("5 B", text(activity, R.id.lbUpload));
		assertEquals("00:00:03", text(activity, R.id.lbConnectionTime));
	}

	@Test
	public void adsShowAtLaunchResumeAndConnect() {
		// 101 is used for each ad probability in this test so every ad path is taken.
		prefs(MainActivity.PREFS_NAME).edit().putInt("launchAdProb", 101).commit();
		launchLoggedIn();
		waitFor("the launch ad", () -> !activity.launchAdPending);
		assertFalse(activity.launchAd.isLoaded());

		activity.resumeAdProb = 101;
		controller.pause();
		idle(20);
		// A pause loads the resume ad, and after restart and start resumeAd is null again.
		assertTrue(activity.resumeAd.isLoaded());
		controller.stop().restart().start();
		idle(20);
		assertNull(activity.resumeAd);
		controller.resume();

		activity.connectAdProb = 101;
		// The clock starts near 0 here: let the first "adInterval" pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		activity.connectButton.performClick();
		// The tap shows the interstitial, which stamps "interstitialLastShow".
		long shown = activity.connectionPrefs.getLong("interstitialLastShow", 0);
		assertNotEquals(0, shown);
		waitFor("connected", () -> levels.contains(w.LEVEL_CONNECTED));
		// This second tap disconnects, within the 30 seconds of "adInterval".
		activity.connectButton.performClick();
		// Within "adInterval" seconds the interstitial is not shown again.
		assertEquals(shown, activity.connectionPrefs.getLong("interstitialLastShow", 0));

		activity.onBackPressed();
		// Back ends with the activity finishing.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyTenthLaunchAsksToRateOrShare() {
		// An openCount of 9 makes this launch the tenth, which shows either the rate prompt or the
		// share prompt, and the test accepts either.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("openCount", 9).commit();
		launchLoggedIn();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = shadowOf(dialog).getTitle().toString();
		// In both prompts the negative button is the one that acts: it opens the store page or a
		// share chooser.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(20);
		Intent started = shadowOf(activity).getNextStartedActivity();
		if(title.startsWith("Love using"))
			assertEquals("market://details?id=com.free.unblock.proxy.turbovpn", started.getDataString());
		else
			assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// The share row on the main view starts a chooser as well.
		activity.findViewById(R.id.shareLayout).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void theVpnServiceIsBoundWhileResumed() {
		launchLoggedIn();
		// Bound while resumed, null after pause, and bound again after resume once the looper has
		// run.
		assertNotNull(activity.vpnService);
		controller.pause();
		assertNull(activity.vpnService);
		controller.resume();
		idle(20);
		assertNotNull(activity.vpnService);
	}
}
