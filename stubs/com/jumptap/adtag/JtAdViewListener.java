/* Stand-in for the Jumptap SDK: no network of its own; the view asks for an ad once it is on a window, and a spot id gets one. */
package com.jumptap.adtag;

public interface JtAdViewListener {
    void onNewAd(JtAdView view, int widgetId, String adContent);

    void onNoAdFound(JtAdView view, int widgetId);

    void onAdError(JtAdView view, int widgetId, int errorCode);

    void onFocusChange(JtAdView view, int widgetId, boolean hasFocus);

    void onInterstitialDismissed(JtAdView view, int widgetId);
}
