/*
 * Keeps account values as strings in the private "AccountStore" preferences and commits each write
 * at once, so a getString right after setValue sees the new value. request builds a GET URL from
 * path segments and blocks until the body is read or the timeout ends it. isReachable blocks as
 * well, with the probe running on its own thread.
 */
package com.free.unblock.proxy.turbovpn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.free.unblock.proxy.turbovpn.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Keeps the account values and talks to the account server named by R.string.account_server.
 */
public class AccountStore {
	final Context context;
	final SharedPreferences prefs;
	/** The request timeout in seconds */
	public int timeout = 30;

	public AccountStore(Context ctx) {
		context = ctx;
		prefs = ctx.getSharedPreferences("AccountStore", Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" for a key that was never set.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Sends the action and its arguments, each URL-encoded, as path segments of a GET request and
	 * returns the response body.
	 */
	public String request(String[] args) throws Exception {
		StringBuilder url = new StringBuilder(context.getString(R.string.account_server));
		for(int i=0; i<args.length; i++) {
			// The first argument follows the base string directly and each later one gets a "/",
			// so {"login", "a b"} appends "login/a+b".
			url.append(i == 0 ? "" : "/").append(URLEncoder.encode(args[i], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// timeout is read on each call, so a caller can raise it between requests; the default 30
		// becomes 30000 ms for connecting and again for each read.
		connection.setConnectTimeout(timeout * 1000);
		connection.setReadTimeout(timeout * 1000);
		try {
			// For an error status such as 404 this throws instead of returning a body, so the
			// caller gets an exception.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			// Runs whether reading succeeded or threw.
			connection.disconnect();
		}
	}

	/**
	 * Probes the host on a worker thread and waits for the answer, so it may be called on the UI
	 * thread.
	 */
	public static boolean isReachable(final String ip) {
		FutureTask<Boolean> probe = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The name is resolved before the 3000 ms probe starts, so a failed lookup throws
				// before any probe.
				return InetAddress.getByName(ip).isReachable(3000);
			}
		});
		new Thread(probe).start();
		try {
			// get has no limit of its own, so the caller waits for the lookup plus up to 3000 ms;
			// every failure, including a bad address, reads as false.
			return probe.get();
		} catch(Exception e) {
			return false;
		}
	}
}
