/* Stand-in for the Greystripe SDK: no network of its own; ads come once the SDK is initialized with an app id. */
package com.greystripe.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class BannerView extends TextView {
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(90, 90, 90));
        setTextColor(Color.WHITE);
    }

    public void addListener(BannerListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                GSSDK sdk = GSSDK.instance;
                if (sdk == null || sdk.appId == null || sdk.appId.length() == 0) {
                    listener.onFailedToReceiveAd(BannerView.this);
                } else {
                    setText("Greystripe " + sdk.appId);
                    listener.onReceivedAd(BannerView.this);
                }
            }
        });
    }
}
