/*
 * Base for per-network adapters that hold the context, ad size and network id. The banner and
 * interstitial steps take and return Object, which lets implementations pass SDK objects they
 * create by reflection.
 */
package com.torroza.android.sdkmanager;

import android.content.Context;
import android.view.View;

public abstract class SDKAdapterBase {
	
	protected Context context;
	protected int adWidth, adHeight;
	protected String networkId;
	
	protected SDKAdapterBase(Context context, int adWidth, int adHeight, String networkId) {
		this.context = context;
		this.adHeight = adHeight;
		this.adWidth = adWidth;
		this.networkId = networkId;
	}

	protected abstract void initAdapter();
	protected abstract View createBannerView(Object adListener);	
	protected abstract void setBannerViewListener(Object adView, Object adListener);
	protected abstract void loadAd(Object adView);
	protected abstract Object createInterstitial(int apType, Object adListener);	
	protected abstract Object loadInterstitial(Object interstitial);	
	protected abstract Object showInterstitial(Object interstitial);
	protected abstract boolean isInterstitialReady();
}
