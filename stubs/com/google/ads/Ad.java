/* Stand-in for the AdMob SDK (com.google.ads): no network of its own; a banner or interstitial with an ad unit id gets an ad, one without fails. */
package com.google.ads;

public interface Ad {
    void setAdListener(AdListener listener);
}
