/* Stand-in for the Torroza SDK: no network of its own; a view for a position asks for an ad once it is on a window, and a network key (DCN) gets one. */
package com.torroza.android;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class TorrozaAdView extends TorrozaBaseAdView {
    private final String position;
    private TorrozaListener listener;
    private int refreshInterval;

    public TorrozaAdView(String position, Activity activity) {
        super(activity, null, 0);
        if (position == null || position.length() == 0) throw new IllegalArgumentException("TorrozaAdView: position cannot be empty");
        this.position = position;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setListener(TorrozaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (TorrozaAdManager.dcn == null || TorrozaAdManager.dcn.length() == 0) {
                    listener.onFailedToReceiveAd(TorrozaAdView.this);
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText("Torroza " + position);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(180, 40, 40));
                removeAllViews();
                addView(text);
                listener.onReceiveAd(TorrozaAdView.this);
                listener.onDisplayAd(TorrozaAdView.this);
            }
        });
    }
}
