/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.rules;

import android.app.Activity;

import com.torroza.android.Ad;
import com.torroza.android.TorrozaContext;

/** A position with ad rules; the stand-in has no network to fetch an ad from. */
public class AdMaxPosition {
    public Ad fetchAd(TorrozaContext context, Activity activity, boolean interstitial) {
        return null;
    }
}
