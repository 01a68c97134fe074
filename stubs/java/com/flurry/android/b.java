// Stand-in for the analytics SDK (an outside service that is not rebuilt): logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class b {
	private static final String TAG = "Analytics";

	public static void a(boolean logEnabled) {
		Log.i(TAG, "logging " + logEnabled);
	}

	public static void a(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void b(String event) {
		Log.i(TAG, "event " + event);
	}
}
