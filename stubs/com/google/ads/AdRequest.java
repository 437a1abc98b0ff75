/* Stand-in for the AdMob SDK (com.google.ads): no network of its own; a banner or interstitial with an ad unit id gets an ad, one without fails. */
package com.google.ads;

import android.location.Location;

import java.util.Set;

public class AdRequest {
    public enum ErrorCode { NO_FILL, INVALID_REQUEST }

    boolean testing;
    Set<String> keywords;
    Location location;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** Answers the listener on the main thread, as the SDK does: an ad when an ad unit id is given. */
    static void answer(final Ad ad, final String adUnitId, final AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (adUnitId == null || adUnitId.length() == 0) listener.onFailedToReceiveAd(ad, ErrorCode.INVALID_REQUEST);
                else listener.onReceiveAd(ad);
            }
        });
    }
}
