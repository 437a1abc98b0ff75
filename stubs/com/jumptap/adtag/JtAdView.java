/* Stand-in for the Jumptap SDK: no network of its own; the view asks for an ad once it is on a window, and a spot id gets one. */
package com.jumptap.adtag;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends TextView {
    private final JtAdWidgetSettings settings;
    private JtAdViewListener listener;

    public JtAdView(Activity activity, JtAdWidgetSettings settings) throws JtException {
        super(activity);
        if (settings.publisherId == null || settings.publisherId.length() == 0) throw new JtException("No publisher id");
        this.settings = settings;
        setTextColor(Color.WHITE);
    }

    public void setAdViewListener(JtAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (settings.spotId == null || settings.spotId.length() == 0) {
                    listener.onNoAdFound(JtAdView.this, 0);
                } else {
                    setText("Jumptap " + settings.spotId);
                    setBackgroundColor(Color.rgb(230, 120, 0));
                    listener.onNewAd(JtAdView.this, 0, settings.spotId);
                }
            }
        });
    }
}
