// Stand-in for the ad SDK's full-screen ad, which no registry here serves: no ad network is
// reached, show() only counts the ads that would have been shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public int shown = 0;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
		shown++;
	}
}
