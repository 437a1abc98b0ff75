/* Stand-in for the MoPub SDK: no network of its own; a view with an ad unit id gets an ad. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MoPubView extends TextView {

    public interface OnAdLoadedListener {
        void OnAdLoaded(MoPubView view);
    }

    public interface OnAdFailedListener {
        void OnAdFailed(MoPubView view);
    }

    private String adUnitId;
    private OnAdLoadedListener loadedListener;
    private OnAdFailedListener failedListener;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 100, 200));
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * setLocation and setKeywords are empty in this stub; the real view sends both with its ad
     * requests.
     */
    public void setLocation(Location location) {
    }

    public void setKeywords(String keywords) {
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        this.loadedListener = listener;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        this.failedListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    if (failedListener != null) failedListener.OnAdFailed(MoPubView.this);
                } else if (loadedListener != null) {
                    setText("MoPub " + adUnitId);
                    loadedListener.OnAdLoaded(MoPubView.this);
                }
            }
        });
    }
}
