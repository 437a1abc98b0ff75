/* Stand-in for the AdMob SDK (com.google.ads): no network of its own; a banner or interstitial with an ad unit id gets an ad, one without fails. */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String adUnitId;
    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(this, adUnitId, listener);
    }

    public void show() {
        Log.i("AdMob", "interstitial shown: " + adUnitId);
    }
}
