package com.torroza.android;

/**
 * Callback for when an interstitial is closed.
 */
public interface TorrozaInterstitialCloseListener {
    /**
     * Called when interstitial ad is closed.
     * @param interstitial The TorrozaInterstitial instance
     */
	public void onInterstitialClose(TorrozaInterstitial interstitial);
}
