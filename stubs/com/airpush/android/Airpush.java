/* Stand-in for the Airpush SDK: no network of its own; it logs that push and icon ads were started. */
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
    public Airpush(Context context, String appId, String apiKey, boolean testMode, boolean enablePushNotification, boolean enableIconAd) {
        Log.i("Airpush", "started for " + appId + " push=" + enablePushNotification + " icon=" + enableIconAd);
    }
}
