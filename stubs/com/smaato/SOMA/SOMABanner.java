/* Stand-in for the Smaato SOMA SDK: no network of its own; a banner with publisher and ad space ids gets an ad, one without fails. */
package com.smaato.SOMA;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SOMABanner extends TextView implements AdDownloader {
    private final List<AdListener> listeners = new ArrayList<AdListener>();
    private int publisherId;
    private int adSpaceId;

    public SOMABanner(Context context) {
        super(context);
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdSpaceId(int adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
    }

    public void setLocation(double latitude, double longitude) {
    }

    public void setKeywordList(String keywords) {
    }

    public void setSOMABackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    /**
     * Ignored here, so the text changes only on asyncLoadNewBanner; the Smaato SDK refreshes
     * banners on a timer.
     */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void addAdListener(AdListener listener) {
        listeners.add(listener);
    }

    public void removeAdListener(AdListener listener) {
        listeners.remove(listener);
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                boolean ok = publisherId > 0 && adSpaceId > 0;
                if (ok) setText("Smaato " + adSpaceId);
                for (AdListener listener : new ArrayList<AdListener>(listeners)) {
                    if (ok) listener.onReceiveAd(SOMABanner.this, new SOMAReceivedBanner());
                    else listener.onFailedToReceiveAd(SOMABanner.this, ErrorCode.NO_AD_AVAILABLE);
                }
            }
        });
    }
}
