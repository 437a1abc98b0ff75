/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.sdks;

import android.content.Context;

import com.torroza.android.sdkmanager.SDKAdapterBase;
import com.torroza.android.sdkmanager.SDKListenerProtocol;
import com.torroza.android.sdkmanager.SDKProvider;

/** Reaches an SDK that is loaded when its banner class is there; it makes no banners of its own. */
abstract class BannerClassProvider extends SDKProvider {
    private final String bannerClass;

    BannerClassProvider(String bannerClass) {
        this.bannerClass = bannerClass;
    }

    protected void initAPI() throws ClassNotFoundException {
        Class.forName(bannerClass);
    }

    public SDKAdapterBase getAdapter(Context context, int adWidth, int adHeight, String networkId) {
        return null;
    }

    protected Class<?> getBannerListenerClass() {
        return null;
    }

    protected Class<?> getInterstiatialListenerClass() {
        return null;
    }

    public SDKListenerProtocol getAdListenerProtocol() {
        return null;
    }

    public SDKListenerProtocol getInterstitialListenerProtocol() {
        return null;
    }
}
