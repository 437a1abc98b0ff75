/*
 * Runs InMobi banners. handle() builds an IMAdView with param1 as the site id, attaches a new
 * IMAdRequest and starts the load. It then sizes the view to 320x50 density-independent pixels and
 * attaches the listener. On success the listener resets the rollover and posts the view for
 * display, and on failure it rolls over. Both callbacks detach the listener first. The public
 * accessors give the network's settings or fixed values that carry no targeting data. The two
 * interstitial methods are empty.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

import java.util.Date;

public class InmobiAdapter extends AdHandlerAdapter{

    private IMAdListener mIMAdListener = new IMAdListener() {

        @Override
        public void onShowAdScreen(IMAdView adView) {
            Log.i("InMobiAndroidSDK_3.0.1", "InMobiAdActivity-> onShowAdScreen, adView: " + adView);
        }

        @Override
        public void onDismissAdScreen(IMAdView adView) {
            Log.i("InMobiAndroidSDK_3.0.1", "InMobiAdActivity-> onDismissAdScreen, adView: " + adView);
        }

        @Override
        public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
            Log.i("InMobiAndroidSDK_3.0.1", "InMobiAdActivity-> onAdRequestFailed, adView: " + adView + " ,errorCode: "
                    + errorCode);
            // The listener is detached so a later callback from this view does not roll over a
            // second time.
            adView.setIMAdListener(null);
        	Log.d("main", "Inmobi failed ");
        	AdHandlerLayout handler = adHandlerLayoutReference.get();
			if (handler != null) {
				handler.rollover();
			}
        }

        @Override
        public void onAdRequestCompleted(IMAdView adView) {
            Log.i("InMobiAndroidSDK_3.0.1", "InMobiAdActivity-> onAdRequestCompleted, adView: " + adView);
        	adView.setIMAdListener(null);
        	Log.d("main", "Inmobi Received");
			AdHandlerLayout handler = adHandlerLayoutReference.get();
			if (handler != null) {
				// Same success order as the other adapters: reset the rollover, post the view
				// through the layout's Handler, then schedule the delayed show.
				handler.adManager.resetRollover();
				handler.handler.post(new AdHandlerLayout.ViewAdRunnable(handler, adView));
				handler.showThreadedDelayed();
			}
		      
        }
    };
	
	public InmobiAdapter(AdHandlerLayout adHandlerLayout, Adnetwork n) {
		super(adHandlerLayout, n);

	}
	
	public InmobiAdapter(Activity activity, Adnetwork adnetwork, Handler h) {
		super(activity, adnetwork, h);
	}

	@Override
	public void handle() {
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout != null) {

			Activity activity = adHandlerLayout.activityReference.get();

			if (activity != null) {
				final IMAdView adView = new IMAdView(activity, 15, siteId());
				// A new request object is made for each handle() call and kept in mAdRequest.
				mAdRequest = new IMAdRequest();
				adView.setIMAdRequest(mAdRequest);
				adView.loadNewAd();
				// Converts dp to pixels and rounds to the nearest pixel: with density 1.5, the
				// width is 320*1.5+0.5 = 480.5, giving 480, and the height is 50*1.5+0.5 = 75.5,
				// giving 75.
				float scale = activity.getResources().getDisplayMetrics().density;
				int adWidth = (int) ((320 * scale + 0.5f));
				int adHeight = (int) ((50 * scale + 0.5f));

				LinearLayout.LayoutParams adViewLayout = new LinearLayout.LayoutParams(adWidth, adHeight);
				adView.setLayoutParams(adViewLayout);
				
				
				adView.setIMAdListener(mIMAdListener);
			}
		}
	}
	
	@Override
	public void prepareInterstitialAd() {
		
	}

	@Override
	public void showInterstitialAd() {
		
	}
	
	private IMAdRequest mAdRequest;
	
	/**
	 * These three accessors read the Adnetwork settings: param1, location and keywords.
	 */
	public String siteId() {
        return network.param1;
    }

    public boolean isLocationInquiryAllowed() {
        return network.location;
    }

    public boolean testMode() {
        return test;
    }

    public String keywords() {
        return network.keywords;
    }
	
	
	
	
    /**
     * From here on, each accessor returns a fixed value meaning no publisher data: false, null
     * strings, -1 for numbers, the NONE enum values, and the current time as the date of birth.
     */
    public boolean isPublisherProvidingLocation() {
        return false;
    }

    public Location currentLocation() {
        return null;
    }

    public String postalCode() {

        return null;
    }

    public String areaCode() {
        return null;
    }

    public Date dateOfBirth() {
        return new Date();
    }

    public IMAdRequest.GenderType gender() {
        return IMAdRequest.GenderType.NONE;
    }

    public String searchString() {
        return null;
    }

    public int income() {
        return -1;
    }

    public IMAdRequest.EducationType education() {
        return IMAdRequest.EducationType.Edu_None;
    }

    public IMAdRequest.EthnicityType ethnicity() {
        return IMAdRequest.EthnicityType.Eth_None;
    }

    public int age() {
        return -1;
    }

    public String interests() {
        return null;
    }
	

}
