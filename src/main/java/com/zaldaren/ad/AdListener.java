/*
 * Callbacks the layout fires after each load, chosen by whether an ad arrived.
 */
package com.zaldaren.ad;

public interface AdListener {
	void onReceivedAd(AdLayout adLayout);
	void onFailedToReceiveAd(AdLayout adLayout);
}
