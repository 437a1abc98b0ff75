/* Stand-in for the Millennial Media SDK: no network of its own; a view with an app id gets an ad when it calls for one. */
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {

    public interface MMAdListener {
        void MMAdReturned(MMAdView adView);

        void MMAdFailed(MMAdView adView);

        void MMAdClickedToNewBrowser(MMAdView adView);

        void MMAdClickedToOverlay(MMAdView adView);

        void MMAdOverlayLaunched(MMAdView adView);

        void MMAdRequestIsCaching(MMAdView adView);
    }

    private final String apid;
    private final boolean fullScreen;
    private MMAdListener listener;

    /**
     * adType, refreshInterval and metaMap are ignored in this stub; the real view uses them for
     * its requests and refreshes.
     */
    public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable<String, String> metaMap) {
        super(activity);
        this.apid = apid;
        this.fullScreen = false;
        setBackgroundColor(Color.rgb(120, 60, 160));
        setTextColor(Color.WHITE);
    }

    public MMAdView(Activity activity, String apid, String adType, boolean accelerate, Hashtable<String, String> metaMap) {
        super(activity);
        this.apid = apid;
        this.fullScreen = true;
    }

    public void setListener(MMAdListener listener) {
        this.listener = listener;
    }

    /**
     * An empty body in this stub; the real SDK sends the location with its ad requests.
     */
    public void updateUserLocation(Location location) {
    }

    public void callForAd() {
        if (fullScreen) {
            Log.i("MMedia", "interstitial shown: " + apid);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (apid == null || apid.length() == 0) {
                    listener.MMAdFailed(MMAdView.this);
                } else {
                    setText("Millennial " + apid);
                    listener.MMAdReturned(MMAdView.this);
                }
            }
        });
    }
}
