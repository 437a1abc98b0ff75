/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.sdks;

/** Reaches the Greystripe SDK. */
public class GreystripeProvider extends BannerClassProvider {
    public GreystripeProvider() {
        super("com.greystripe.android.sdk.BannerView");
    }
}
