/*
 * The static current field holds the manager made last; the constructor sets it and onDestroy
 * clears it, so reloadAds reaches that manager. reload drops the old ad and, unless network 0 has
 * weight 0, loads a new one with the stored unit id. Closing the ad hides MainActivity's loading
 * screen and loads the next ad, while a failed load calls MainActivity.onAdFailed. show uses the
 * ad without checking it, so callers check isReady first.
 */
package com.free.unblock.proxy.turbovpn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.free.unblock.proxy.turbovpn.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the connect interstitial loaded and shows it when asked.
 */
public class InterstitialManager {
	/** The ad networks this manager knows */
	public static int adNetworkCount = 1;
	static InterstitialManager current;

	final MainActivity activity;
	final SharedPreferences prefs;
	InterstitialAd interstitial;

	public InterstitialManager(MainActivity mainActivity) {
		activity = mainActivity;
		prefs = mainActivity.getApplicationContext().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
		current = this;
		reload();
	}

	/**
	 * Reloads the ads of the live manager with the weights stored at login.
	 */
	public static void reloadAds() {
		if(current != null)
			current.reload();
	}

	public void reload() {
		// Cleared first so isReady stays false when weight 0 leaves no ad.
		interstitial = null;
		// A network weighted 0 is not loaded.
		if(prefs.getInt("adWeight0", 1) == 0)
			return;
		interstitial = new InterstitialAd(activity);
		// The id login stored, as loadAdSettings reads it
		interstitial.setAdUnitId(prefs.getString("connectIntId", ""));
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				activity.hideLoadingScreen();
				// Loads a fresh ad as soon as one closes, so the next show has one ready.
				reload();
			}

			public void onAdFailedToLoad(int errorCode) {
				// The failed ad stays in place and is not reloaded here.
				activity.onAdFailed();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public boolean isReady() {
		return interstitial != null && interstitial.isLoaded();
	}

	public void show() {
		// Records the show time, in milliseconds, under "interstitialLastShow" before showing.
		prefs.edit().putLong("interstitialLastShow", System.currentTimeMillis()).commit();
		interstitial.show();
	}

	public boolean onBackPressed() {
		// The manager never consumes a back press.
		return false;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		// Only the current manager clears the static, so destroying an older one leaves a newer
		// one reachable.
		if(current == this)
			current = null;
	}
}
