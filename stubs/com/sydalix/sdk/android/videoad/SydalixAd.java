/* Stand-in for the Sydalix video ad SDK: no network of its own; an initialized SDK downloads an ad at once and showing it is logged. */
package com.sydalix.sdk.android.videoad;

import android.app.Activity;
import android.util.Log;

public class SydalixAd {
    public interface Listener {
        void onAdDownloaded(int statusCode);
    }

    public enum Placement { Default }

    private static ContextualInfo contextualInfo;
    private static boolean hasAd;

    public static void Initialize(Activity activity, ContextualInfo info) {
        contextualInfo = info;
    }

    public static void UpdateUserInfo(UserInfo userInfo) {
    }

    /** Reports 1 when an ad was downloaded, 204 when there is none for this site. */
    public static void DownloadAd(Activity activity, Listener listener, Placement placement) throws Exception {
        if (contextualInfo == null) throw new IllegalStateException("SydalixAd.Initialize was not called");
        hasAd = contextualInfo.siteId != null && contextualInfo.siteId.length() > 0;
        listener.onAdDownloaded(hasAd ? 1 : 204);
    }

    public static void ShowAd(Activity activity, int requestCode) throws Exception {
        if (!hasAd) throw new IllegalStateException("No ad downloaded");
        hasAd = false;
        Log.i("Sydalix", "video ad shown: " + contextualInfo.siteId);
    }

    public static void RegisterAvailableImpression(Activity activity) {
        Log.i("Sydalix", "impression registered");
    }
}
