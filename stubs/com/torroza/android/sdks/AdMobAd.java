/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.sdks;

import android.app.Activity;

import com.torroza.android.Ad;
import com.torroza.android.AdLayout;
import com.torroza.android.TorrozaContext;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

/** A banner of the old AdMob SDK, which is not there: it never has an ad. */
public class AdMobAd extends Ad {
    public AdMobAd(TorrozaContext context, AdService2 service, Activity activity, AdTag tag, int timeout) {
        super(context, service);
        m_Tag = tag;
        addRequestToReport(-1, tag);
    }

    public static boolean SDKLoaded() {
        try {
            Class.forName("com.admob.android.ads.AdView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public AdLayout getLayout(Activity activity) {
        return null;
    }
}
