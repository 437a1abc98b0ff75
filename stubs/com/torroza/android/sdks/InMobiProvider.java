/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.sdks;

/** Reaches the InMobi SDK. */
public class InMobiProvider extends BannerClassProvider {
    public InMobiProvider() {
        super("com.inmobi.androidsdk.IMAdView");
    }
}
