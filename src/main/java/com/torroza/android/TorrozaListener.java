package com.torroza.android;

/**
 * Base ad lifecycle callbacks shared by the ad view types.
 */
public interface TorrozaListener {

    /** Invoked when an ad has loaded and is ready to display */
    void onReceiveAd(TorrozaBaseAdView adView);

    /** Invoked when the ad fails to load  */
    void onFailedToReceiveAd(TorrozaBaseAdView adView);

    /** Invoked when the ad is displayed */
    void onDisplayAd(TorrozaBaseAdView adView);

}
