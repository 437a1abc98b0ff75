package com.torroza.android;

/**
 * Adds expand, hide and close events to the base ad callbacks.
 */
public interface TorrozaExpandableListener extends TorrozaListener {

    /** this call-back is invoked when the ad is expanded  */
    void onAdExpand(TorrozaExpandableAdView adView);

    /** this call-back is invoked when the ad is hidden  */
    void onAdHide(TorrozaExpandableAdView adView);

    /** this call-back is invoked when the ad is closed  */
    void onAdClose(TorrozaExpandableAdView adView);

}
