/*
 * Tests the error paths of login and sign-up: an unknown user, a server address that can't be
 * parsed, an account server that doesn't answer, and a sign-up that returns a name shorter than 32
 * characters. The first test runs LoginResultHandler directly on a real server answer. The others
 * stop or replace the stub servers, so MainActivity's own start runs into the failure.
 */
package com.free.unblock.proxy.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The login's and the sign-up's error paths. */
public class LoginRulesTest extends Harness {
	/**
	 * The title and message as Harness.dialog joins them.
	 */
	static final String FAILED = "Super VPN: VPN Server connection failed!";

	@Test
	public void badStatusOrUnreachableServerFailsAndClearsConnecting() throws Exception {
		launchLoggedIn();
		String username = activity.accountStore.getString("username");

		// Set before each run so the test can see the handler clear it.
		activity.connectionPrefs.edit().putBoolean("connecting", true).commit();
		// The account server is asked to log in a name it doesn't know, and the handler runs on
		// the test thread with that answer.
		new LoginResultHandler(new LoginTask(activity), activity.accountStore.request(new String[]{"login", "nobody"})).run();
		assertEquals(FAILED, dialog());
		assertFalse(activity.connectionPrefs.getBoolean("connecting", true));

		// An address literal that fails without a lookup
		servers.vpnIp = "[::zz]";
		activity.accountStore.setValue("serverIp", "");
		activity.connectionPrefs.edit().putBoolean("connecting", true).commit();
		new LoginResultHandler(new LoginTask(activity), activity.accountStore.request(new String[]{"login", username})).run();
		assertEquals(FAILED, dialog());
		assertFalse(activity.connectionPrefs.getBoolean("connecting", true));
		// serverIp was emptied before the run, and the failed login must leave it empty rather
		// than store the bad address.
		assertEquals("", activity.accountStore.getString("serverIp"));
	}

	@Test
	public void emptyAnswersAreRetriedTwiceThenGiveUp() throws Exception {
		prefs("AccountStore").edit().putString("username", "0123456789abcdef0123456789abcdef").commit();
		// With the servers down every request fails, so launch goes through all its attempts.
		servers.stop();
		try {
			launch();
			waitFor("the dialog", () -> !dialog().isEmpty());
			assertEquals(FAILED, dialog());
			// Three attempts in all, the first plus two retries, and the timeout, which starts at
			// 30, ends at 90.
			assertEquals(3, activity.retryCount);
			assertEquals(90, activity.accountStore.timeout);
		} finally {
			servers.start();
		}
	}

	@Test
	public void aSignUpWithout32CharactersEndsTheApp() throws Exception {
		servers.stop();
		// A one-off server on the account port that answers every request with status OK and a
		// 31-character username.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", servers.accountPort), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"status\":\"OK\",\"info\":{\"username\":\"0123456789abcdef0123456789abcde\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			trapExit();
			launch();
			// Exit status 0 shows that the app rejected the short name, and the name is not
			// stored.
			waitFor("the exit", () -> exitStatus == 0);
			assertEquals(FAILED, dialog());
			assertEquals("", activity.accountStore.getString("username"));
		} finally {
			server.stop(0);
			// Restarted so that stopAll has running servers to stop.
			servers.start();
		}
	}
}
