// Stand-in for the ad SDK's interstitial (an outside ad service that is not rebuilt): a load
// succeeds, and show() opens and closes the ad. The listener is told on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler main = new Handler(Looper.getMainLooper());
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Here every load succeeds one looper turn later; the SDK's load can fail and call
	 * onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		main.post(new Runnable() {
			public void run() {
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if(!loaded)
			return;
		loaded = false;
		listener.onAdOpened();
		main.post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
