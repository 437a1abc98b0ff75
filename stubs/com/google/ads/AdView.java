/* Stand-in for the AdMob SDK (com.google.ads): no network of its own; a banner or interstitial with an ad unit id gets an ad, one without fails. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String adUnitId;
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.rgb(66, 133, 244));
        setTextColor(Color.WHITE);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setText("AdMob " + adUnitId);
        AdRequest.answer(this, adUnitId, listener);
    }
}
