/*
 * Each test launches the activity through Harness helpers and then drives one piece directly: it
 * runs a TrafficStatsUpdater, swaps activity.random for a fixed draw, seeds openCount, or seeds
 * stored settings and waits for the login.
 */
package com.free.unblock.proxy.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Random;

/** The rules the app rests on: formats, chances, the prompt's count, the stored ad settings. */
public class RulesTest extends Harness {
	@Test
	public void bytesAndDurationsAreFormatted() {
		launchLoggedIn();
		// Units step by 1024 and truncate, so 1536 bytes shows as 1 KB; the first argument fills
		// the download label and the second the upload one.
		new TrafficStatsUpdater(activity, 1023, 1536).run();
		assertEquals("1023 B", text(activity, R.id.lbDownload));
		assertEquals("1 KB", text(activity, R.id.lbUpload));
		// 5000000 / 1024 / 1024 is about 4.77, which shows as 4 MB; 2^50 bytes shows as 1024 TB,
		// so TB is the largest unit.
		new TrafficStatsUpdater(activity, 5000000, 1L << 50).run();
		assertEquals("4 MB", text(activity, R.id.lbDownload));
		assertEquals("1024 TB", text(activity, R.id.lbUpload));

		assertEquals("00:00:07", activity.formatDuration(7));
		assertEquals("00:01:00", activity.formatDuration(60));
		// 3725 = 3600 + 120 + 5, so 1 h, 2 min and 5 s, each padded to two digits.
		assertEquals("01:02:05", activity.formatDuration(3725));
	}

	@Test
	public void randomChanceIsStrict() {
		launchLoggedIn();
		// A draw of 0 fails at chance 1 and passes at 2, and the highest draw fails at 100 and
		// passes at 101, so even a chance of 100 is not certain.
		activity.random = new Random() {
			public int nextInt(int bound) {
				return 0;
			}
		};
		assertFalse(activity.randomChance(1));
		assertTrue(activity.randomChance(2));
		activity.random = new Random() {
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		assertFalse(activity.randomChance(100));
		assertTrue(activity.randomChance(101));
	}

	@Test
	public void noPromptBeforeTheTenthLaunch() {
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes before the launch; the launch raises 8 to 9 and still opens no dialog.
		defaults.edit().putInt("openCount", 8).commit();
		launchLoggedIn();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(9, defaults.getInt("openCount", 0));
	}

	@Test
	public void storedAdSettingsReplaceOnlyTheirDefaults() {
		prefs(MainActivity.PREFS_NAME).edit().putInt("connectAdProb", 7).putString("bannerId", "stored").commit();
		// A user the account server doesn't know: the login changes no setting.
		prefs("AccountStore").edit().putString("username", "0123456789abcdef0123456789abcdef").commit();
		launch();
		// A non-empty dialog marks the end of the login, so the asserts run only after the login
		// could have changed the settings.
		waitFor("the login", () -> !dialog().isEmpty());
		assertEquals(7, activity.connectAdProb);
		assertEquals("stored", activity.bannerId);
		assertEquals(100, activity.resumeAdProb);
		assertEquals("YOUR_CONNECT_INTERSTITIAL_ID", activity.connectIntId);
	}
}
