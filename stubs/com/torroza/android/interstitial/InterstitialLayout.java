/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.torroza.android.Ad;

/** Hosts full-screen ads: an ad is shown by starting its activity, when it has one. */
public class InterstitialLayout {
    public boolean add(Activity activity, Intent adActivity, Ad ad) {
        if (adActivity == null) return false;
        activity.startActivity(adActivity);
        return true;
    }
}
