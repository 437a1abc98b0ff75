/* Stand-in for the AdMob SDK (com.google.ads): no network of its own; a banner or interstitial with an ad unit id gets an ad, one without fails. */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
