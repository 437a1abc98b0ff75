/* Stand-in for the Sydalix video ad SDK: no network of its own; an initialized SDK downloads an ad at once and showing it is logged. */
package com.sydalix.sdk.android.videoad;

import java.util.ArrayList;
import java.util.List;

public class ContextualInfo {
    public final List<String> category = new ArrayList<String>();
    final int publisherId;
    final String siteId;
    final String adServerUrl;

    public ContextualInfo(int publisherId, String siteId, String adServerUrl) {
        this.publisherId = publisherId;
        this.siteId = siteId;
        this.adServerUrl = adServerUrl;
    }
}
