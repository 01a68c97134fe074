/*
 * Tests how connecting fails against the stub servers: a profile without a server, an account the
 * VPN server refuses, a port where nothing listens, a refused VPN permission and a TUN failure,
 * plus how portIndex picks the port and protocol. Each test first logs in with launchLoggedIn. It
 * then reads the state levels that Harness records and the dialog text that Harness.dialog
 * formats.
 */
package com.free.unblock.proxy.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.w;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/** The connection's error paths and the port rule. */
public class ConnectionRulesTest extends Harness {
	@Test
	public void aProfileWithoutServerShowsTheErrorDialog() throws Exception {
		// A "vpnfree" profile with no server is stored before launch, so the connect finds it and
		// VpnProfile.f fails with no_server_found.
		r store = r.a(RuntimeEnvironment.getApplication());
		store.add(new VpnProfile("vpnfree"));
		store.save(RuntimeEnvironment.getApplication());
		launchLoggedIn();
		activity.connectButton.performClick();
		assertEquals("Error in the VPN profile: The profile names no server", dialog());
		// Pressing OK runs ErrorDialogOkListener, which clears "connecting"; the idle lets the
		// status refresh run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(20);
		// The default is true, so this passes only if false was actually written.
		assertFalse(activity.connectionPrefs.getBoolean("connecting", true));
		assertEquals("Not connected", text(activity, R.id.lbStatus));
	}

	@Test
	public void aUserTheVpnServerDoesNotKnowIsRefused() {
		launchLoggedIn();
		String username = activity.accountStore.getString("username");
		// A well-formed 32-character name the account server never issued, so the VPN server
		// reports an authentication failure.
		activity.accountStore.setValue("username", "0123456789abcdef0123456789abcdef");
		activity.connectButton.performClick();
		waitFor("the refusal", () -> levels.contains(w.LEVEL_AUTH_FAILED));
		assertFalse(levels.contains(w.LEVEL_CONNECTED));
		idle(20);
		assertEquals("Not connected", text(activity, R.id.lbStatus));
		// The next tap tries again
		activity.accountStore.setValue("username", username);
		activity.connectButton.performClick();
		waitFor("the connection", () -> levels.contains(w.LEVEL_CONNECTED));
	}

	@Test
	public void anUnreachableVpnServerIsFatal() {
		launchLoggedIn();
		// The second port, where nothing listens
		activity.connectionPrefs.edit().putInt("portIndex", 2).commit();
		activity.connectButton.performClick();
		waitFor("the dialog", () -> !dialog().isEmpty());
		// Index 2 gives port 443, where the stub VPN server doesn't listen, so the attempt ends in
		// the fatal dialog and "connecting" is cleared.
		assertEquals("443", activity.currentProfile.I);
		assertEquals(LoginRulesTest.FAILED, dialog());
		assertFalse(activity.connectionPrefs.getBoolean("connecting", true));
	}

	@Test
	public void portIndexChoosesPortAndProtocol() {
		launchLoggedIn();
		activity.connectionPrefs.edit().putInt("portIndex", 3).commit();
		// Calls the result handler directly for request code 70 with RESULT_OK, as after a granted
		// permission, and currentProfile is rebuilt from portIndex: 3 gives 443 over UDP, 13 gives
		// 80 over TCP.
		activity.onActivityResult(70, Activity.RESULT_OK, null);
		assertEquals("443", activity.currentProfile.I);
		assertTrue(activity.currentProfile.J);
		assertFalse(activity.currentProfile.al);

		activity.connectionPrefs.edit().putInt("portIndex", 13).commit();
		activity.onActivityResult(70, Activity.RESULT_OK, null);
		assertEquals("80", activity.currentProfile.I);
		assertTrue(activity.currentProfile.al);
		assertFalse(activity.currentProfile.J);
	}

	@Test
	public void refusingTheVpnPermissionEndsTheApp() {
		launchLoggedIn();
		// A non-null prepare intent means the permission is still needed, so the tap starts that
		// intent for a result and the last level becomes waiting for user input.
		ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService"));
		activity.connectButton.performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(w.LEVEL_WAITING_FOR_USER_INPUT, levels.get(levels.size() - 1));
		trapExit();
		// Cancelling makes the app call System.exit(0); trapExit turns that into the
		// SecurityException, and by then the last level is not connected.
		assertThrows(SecurityException.class, () -> shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null));
		assertEquals(w.LEVEL_NOTCONNECTED, levels.get(levels.size() - 1));
		assertEquals(0, exitStatus);
	}

	@Test
	public void cannotOpenTunShowsItsDialog() {
		launchLoggedIn();
		// Feeds the state callback a NOPROCESS state carrying "Cannot open TUN", which sets
		// tunError and shows the TUN dialog once the looper runs.
		activity.a("NOPROCESS", "Cannot open TUN", 0, w.LEVEL_NOTCONNECTED);
		idle(20);
		assertTrue(activity.tunError);
		assertNotEquals(-1, dialog().indexOf("(TUN)"));
	}
}
