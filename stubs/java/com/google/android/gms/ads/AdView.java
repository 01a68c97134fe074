// Stand-in for the ad SDK's banner view (an outside ad service that is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * These calls do nothing here, while the SDK's banner pauses, resumes and frees its ad.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
