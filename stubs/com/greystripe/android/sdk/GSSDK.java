/* Stand-in for the Greystripe SDK: no network of its own; ads come once the SDK is initialized with an app id. */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GSSDK {
    static GSSDK instance;
    final String appId;

    private GSSDK(String appId) {
        this.appId = appId;
    }

    public static GSSDK initialize(Context context, String appId) {
        instance = new GSSDK(appId);
        return instance;
    }

    /** Shows a full-screen ad; true when the SDK has an app id to show one for. */
    public boolean displayAd(Activity activity) {
        if (appId == null || appId.length() == 0) return false;
        Log.i("Greystripe", "interstitial shown: " + appId);
        return true;
    }
}
