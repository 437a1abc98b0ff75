/* Stand-in for the InMobi SDK: no network of its own; a view with a site id gets an ad, one without fails. */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class IMAdView extends TextView {
    private final String siteId;
    private IMAdListener listener;

    /**
     * The ad size is ignored in this stub; the real view uses it to size the ad it requests.
     */
    public IMAdView(Activity activity, int adSize, String siteId) {
        super(activity);
        this.siteId = siteId;
        setBackgroundColor(Color.rgb(0, 150, 136));
        setTextColor(Color.WHITE);
    }

    /**
     * An empty body in this stub; the real SDK sends the request's targeting fields with each ad
     * request.
     */
    public void setIMAdRequest(IMAdRequest request) {
    }

    public void setIMAdListener(IMAdListener listener) {
        this.listener = listener;
    }

    public void loadNewAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (siteId == null || siteId.length() == 0) {
                    listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.INVALID_REQUEST);
                } else {
                    setText("InMobi " + siteId);
                    listener.onAdRequestCompleted(IMAdView.this);
                }
            }
        });
    }
}
