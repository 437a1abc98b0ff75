/* Stand-in for the Greystripe SDK: no network of its own; ads come once the SDK is initialized with an app id. */
package com.greystripe.android.sdk;

public interface BannerListener {
    void onReceivedAd(BannerView view);

    void onFailedToReceiveAd(BannerView view);
}
