// Stand-in for the ad SDK's request (an outside ad service that is not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
