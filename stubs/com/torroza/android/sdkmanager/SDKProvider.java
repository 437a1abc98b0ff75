/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.sdkmanager;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/** Reaches an ad network's SDK by reflection; sdkLoaded tells whether the SDK was found. */
public abstract class SDKProvider {
    private boolean loaded;

    public void init() {
        try {
            initAPI();
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
    }

    public boolean sdkLoaded() {
        return loaded;
    }

    protected abstract void initAPI() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException;

    public abstract SDKAdapterBase getAdapter(Context context, int adWidth, int adHeight, String networkId);

    protected abstract Class<?> getBannerListenerClass();

    protected abstract Class<?> getInterstiatialListenerClass();

    public abstract SDKListenerProtocol getAdListenerProtocol();

    public abstract SDKListenerProtocol getInterstitialListenerProtocol();
}
