/*
 * Builds a network-specific Ad for an ad tag by matching its network id against the supported SDKs
 * and checking that each SDK is present at runtime. createAd is the entry point, and createAdMobAd
 * chooses between the newer and older AdMob libraries by probing for their classes. The providers
 * for three networks are created on first use, initialised once and kept in static fields, so
 * every later ad for that network reuses the same provider. A null result means the network is
 * unsupported, its SDK is absent, construction threw, or a GenericSDKAd reported a negative
 * status.
 */
package com.torroza.android.sdkmanager;

import android.app.Activity;

import com.torroza.android.Ad;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.interstitial.InterstitialLayout;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;
import com.torroza.android.sdks.AdMobAd;
import com.torroza.android.sdks.GoogleAdMobProvider;
import com.torroza.android.sdks.GreystripeProvider;
import com.torroza.android.sdks.IVdopiaAd;
import com.torroza.android.sdks.InMobiProvider;

public class AdFactory {

	private static SDKProvider greystripeProvider;

	private static SDKProvider googleAdMobProvider;
	
	private static SDKProvider inMobiProvider;
	
	public AdFactory() {}
	
	public static Ad createAd(String position, TorrozaContext context, AdService2 adService2,
            Activity appActivity, AdTag adTag, int timeout, InterstitialLayout interstitialLayout) {
        
		Ad ad = null;
		
		try {
			
	        // Network ids are compared case-sensitively, so an id that matches no branch is logged
	        // as unsupported.
	        if (adTag.networkId.equals("ADMOB")) {
	            ad = AdFactory.createAdMobAd(context, adService2, appActivity, adTag, timeout);
				if (ad == null) {
					TorrozaLog.e(position, "Did you include Google AdMob SDK external jar as a referenced library?");
				}
	        }
	        else if (adTag.networkId.equals("IVDOPIA") && interstitialLayout != null) {
	        	if (IVdopiaAd.SDKLoaded()) {
	        		ad = new IVdopiaAd(context, adService2, appActivity, adTag, timeout);
	        	}
				else {
					TorrozaLog.e(position, "Did you include 'iVdopia_Android_SDK_v1.4.7.jar' external jar as a referenced library?");
				}
	        }
			else if (adTag.networkId.equals("INMOBI")) {
				if (getInMobiProvider().sdkLoaded()) {
                	ad = new GenericSDKAd(getInMobiProvider(), context, adService2, 
                			appActivity, adTag, timeout);
                }
				else {
					TorrozaLog.e(position, "Did you include 'InMobiAndroidSDK.jar' external jar as a referenced library?");
				}
			}
			else if (adTag.networkId.equals("GREYSTRIPE")) {
				if (getGreystripeProvider().sdkLoaded()) {
	            	ad = new GenericSDKAd(getGreystripeProvider(), context, adService2, appActivity,
							adTag, timeout);
	            }
				else {
					TorrozaLog.e(position, "Did you include Greystripe external jar as a referenced library?");
				}

			}
			else {
				TorrozaLog.e(position, "'" + adTag.networkId + "' " + (interstitialLayout != null ? "Interstitial Ad" : "Banner Ad") + " is not supported");
			}

		}
		catch (IllegalStateException e) {
			throw e;
		}
		catch (Exception e) {
			TorrozaLog.w(position, "Fetch (" + adTag.networkId + ") ad exception:" + e.getMessage() + ":" + e.toString());
			TorrozaLog.e(position, "", e);
		}
			
		// Callers never receive a GenericSDKAd whose status is negative.
		if (ad instanceof GenericSDKAd) {
			if (((GenericSDKAd)ad).getStatus() < 0) {
				ad = null;
			}
		}
		return ad;
    }
	
    /**
     * Probes for the newer AdMob request class first, and tries the older AdManager class only
     * when that one is missing. Returns null when neither class exists or the matching SDK reports
     * it is not loaded.
     */
    public static Ad createAdMobAd(TorrozaContext context, AdService2 adService2, 
    		Activity appActivity, AdTag adTag, int timeout) {
        
    	Ad ad = null;

		try {
	        Class.forName("com.google.ads.AdRequest");
	
	        if (!getGoogleAdMobProvider().sdkLoaded()) {
	        	ad = null;
	        } else {
	        	TorrozaLog.i("creating ad for new AdMob version");
	    		
	            ad = new GenericSDKAd(getGoogleAdMobProvider(), context, adService2, appActivity,
						adTag,
						timeout);
	        }
		}
		catch (ClassNotFoundException e) {
			try {
				Class.forName("com.admob.android.ads.AdManager");
				
		        if (!AdMobAd.SDKLoaded()) {
		        	ad = null;
		        }
		        else {
		        	TorrozaLog.i("creating ad for old AdMob version");
					ad = new AdMobAd(context, adService2, appActivity, adTag, timeout);
		        }
			}
			catch (ClassNotFoundException e1) {
				ad = null;
			}
		}

        return ad;
    }
    
    /**
     * Creates and initialises the provider on the first call and returns the cached instance
     * afterwards; the other two getters follow the same pattern.
     */
    private static SDKProvider getGreystripeProvider() {
    	if (greystripeProvider == null) {
    		greystripeProvider = new GreystripeProvider();
    		greystripeProvider.init();
    	}
    	
    	return greystripeProvider;
    }

    private static SDKProvider getGoogleAdMobProvider() {
    	if (googleAdMobProvider == null) {
    		googleAdMobProvider = new GoogleAdMobProvider();
    		googleAdMobProvider.init();
    	}
    	
    	return googleAdMobProvider;
    }

    private static SDKProvider getInMobiProvider() {
    	if (inMobiProvider == null) {
    		inMobiProvider = new InMobiProvider();
    		inMobiProvider.init();
    	}
    	
    	return inMobiProvider;
    }
    
}
