/*
 * Picks and builds the adapter for one ad network from an Adnetwork id, and defines the methods
 * every adapter implements: handle for banners, and prepareInterstitialAd then showInterstitialAd
 * for interstitials. Banner adapters hold the layout through a weak reference and take the
 * activity and test mode from it. Interstitial adapters hold the activity and a Handler that
 * receives result messages, and read test mode from AdHandlerData.admanager. Each factory checks
 * for a network's SDK with Class.forName. A missing SDK class or an unsupported id logs a warning
 * and returns null.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/* Base class for all adapters
 */
public abstract class AdHandlerAdapter {

	/**
	 * Weak reference, so the adapter does not keep the layout alive; get() may return null at any
	 * later callback, so each use must check it.
	 */
	protected final WeakReference<AdHandlerLayout> adHandlerLayoutReference;
	/**
	 * Copied from the layout at construction in the banner path, so it is null if that activity
	 * was already gone.
	 */
	protected final WeakReference<Activity> activityReference;
	protected Adnetwork network;
	protected boolean test = false;
	/**
	 * Only the interstitial constructor sets this; banner adapters leave it null, which is why the
	 * interstitial listeners check it before sending messages.
	 */
	protected Handler handler;
	
	
	/**
	 * Banner constructor. adHandlerLayout must be non-null, since both its activity reference and
	 * its extra are read immediately.
	 */
	public AdHandlerAdapter(AdHandlerLayout adHandlerLayout, Adnetwork n ) {
        adHandlerLayoutReference = new WeakReference<AdHandlerLayout>(adHandlerLayout);
        activityReference = new WeakReference<Activity>(adHandlerLayout.activityReference.get());
        network = n;
        // Test mode is read once here, so a later change to extra.testMode does not reach this
        // adapter.
        test = adHandlerLayoutReference.get().extra.testMode;
    }
	
	public AdHandlerAdapter(Activity activity, Adnetwork n, Handler h ) {
        // No layout in the interstitial path, so banner code such as handle() finds a null
        // reference here.
        adHandlerLayoutReference = null;
        activityReference = new WeakReference<Activity>(activity);
        network = n;
        handler = h;

        // Requires AdHandlerData.admanager to be set before any interstitial adapter is built;
        // otherwise this line throws NullPointerException.
        test = AdHandlerData.admanager.extra.testMode;
    }
	
	
	 /**
	  * Banner factory. A null result means no adapter is available for n.
	  */
	 public static AdHandlerAdapter getAdapter(AdHandlerLayout adHandlerLayout, Adnetwork n) {
	        
	        try {
	            // Only ClassNotFoundException is caught, so a null n throws NullPointerException
	            // out of this method.
	            switch(n.id) {

	                // Class.forName throws ClassNotFoundException when the SDK is not on the
	                // classpath; the catch below turns that into a null result.
	                case Adnetwork.ADMOB_CODE: return Class.forName("com.google.ads.AdView") != null ? new AdMobAdapter(adHandlerLayout, n) : unknownAdNetwork(adHandlerLayout, n);
	                case Adnetwork.MM_CODE: return Class.forName("com.millennialmedia.android.MMAdView") != null ? new MMediaAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.INMOBI_CODE: return Class.forName("com.inmobi.androidsdk.IMBrowserActivity") != null ? new InmobiAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.SMAATO_CODE: return Class.forName("com.smaato.SOMA.SOMABanner") != null ? new SmaatoAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.BELMETIX_CODE: return Class.forName("com.belmetix.mobile.sdk.AdManager") != null ? new BelmetixAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.ZALDAREN_CODE: return Class.forName("com.zaldaren.ad.AdLayout") != null ? new ZaldarenAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.MOBGOLD_CODE: return Class.forName("com.android.sdk.mobgold.MobRequest") != null ? new MobgoldAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.TORROZA_CODE: return Class.forName("com.torroza.android.TorrozaAdView") != null ? new TorrozaAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.GREYSTRIPE_CODE: return Class.forName("com.greystripe.android.sdk.BannerView") != null ? new GreystripeAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.JUMPTAP_CODE: return Class.forName("com.jumptap.adtag.JtAdView") != null ? new JumptapAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                case Adnetwork.MOPUB_CODE: return Class.forName("com.mopub.mobileads.MoPubActivity") != null ? new MoPubAdapter(adHandlerLayout, n) : unknownAdNetwork(n);
	                
	                // Ids without a banner case, including ids that only the interstitial factory
	                // supports, end here.
	                default: return unknownAdNetwork(adHandlerLayout, n); 
	            }
	        } catch(ClassNotFoundException e) {
	            return unknownAdNetwork(adHandlerLayout, n);
	        }
	    }
	 
	 
	 /**
	  * Interstitial factory; supports a different id set from the banner one, and id 105 probes
	  * another Belmetix class here.
	  */
	 public static AdHandlerAdapter getAdapter(Activity activity, Adnetwork n, Handler h) {
	        
	        try {
	            // This switch accepts a different set of ids from the banner factory; for example,
	            // an id handled only here gets null from the banner version.
	            switch(n.id) {
	                case Adnetwork.ADMOB_CODE: return Class.forName("com.google.ads.AdView") != null ? new AdMobAdapter(activity, n, h) : unknownAdNetwork(n);
	                case Adnetwork.MM_CODE: return Class.forName("com.millennialmedia.android.MMAdView") != null ? new MMediaAdapter(activity, n, h) : unknownAdNetwork(n);
	                case Adnetwork.BELMETIX_CODE:
	                {
	                    if(Class.forName("com.belmetix.mobile.webview.sdk.AdManager") != null) {
	                        return new BelmetixAdapter(activity, n, h);
	                    } else {
	                        Log.w("main", "Class not found " + n.id);
	                        return unknownAdNetwork(n);
	                    }
	                }
	                case Adnetwork.SYDALIX_CODE: return Class.forName("com.sydalix.sdk.android.videoad.SydalixAd") != null ? new SydalixAdapter(activity, n, h) : unknownAdNetwork(n);
	                case Adnetwork.GREYSTRIPE_CODE: return Class.forName("com.greystripe.android.sdk.BannerView") != null ? new GreystripeAdapter(activity, n, h) : unknownAdNetwork(n);
	                case Adnetwork.YUME_CODE: 
	                {
	                    // YuMe is chosen by platform level instead of a class probe: with SDK_INT
	                    // 7 the check fails and null is returned, and with 8 or higher the adapter
	                    // is built.
	                    if(isSdkApiMoreOrEquals(8)) {
	                        return new YuMeAdapter(activity, n, h);
	                    } else {
	                        Log.w("main", "YuMe is not supported. API level less than 8");
	                        return unknownAdNetwork(n);
	                    }
	                }
	                

	                default: return unknownAdNetwork(n); 
	            }
	        } catch(ClassNotFoundException e) {
	            Log.w("main", "Class not found 2 " + n.id);
	            return unknownAdNetwork(n);
	        }
	    }
	 
	 /**
	  * Reads Build.VERSION.SDK_INT through reflection and compares it with level. Any reflection
	  * failure leaves result false, so the caller treats the network as unsupported.
	  */
	 private static boolean isSdkApiMoreOrEquals(int level) {
	        boolean result = false;
	        try {
	            Field f = Build.VERSION.class.getDeclaredField("SDK_INT");

	            if(f.getInt(null) < level) {
	                result = false;
	            } else {
	                result = true;
	            }
	        } catch(NoSuchFieldException e) {
	            Log.e("main", e.toString());
	        } catch(SecurityException e) {
	            Log.e("main", e.toString());
	        } catch(IllegalAccessException e) {
	            Log.e("main", e.toString());
	        }
	        return result;
	    }
	 
	 /**
	  * Logs the id and returns null; the factories return this null to mean no adapter.
	  */
	 public static AdHandlerAdapter unknownAdNetwork(Adnetwork n) {
	        Log.w("main", "Unsupported network type: " + n.id);

	        return null;
	    }

	    public static AdHandlerAdapter unknownAdNetwork(AdHandlerLayout adHandlerLayout, Adnetwork n) {
	        Log.w("main", "Unsupported network type: " + n.id);

	        return null;
	    }

	 
	public abstract void handle();
	
	public abstract void prepareInterstitialAd();
	
	public abstract void showInterstitialAd();
	
	/**
	 * Throws when the banner factory returns null, so the caller can move on to another network
	 * instead of ending up with no ad.
	 */
	public static void handle(AdHandlerLayout adhandlerLayout, Adnetwork n) throws Throwable {
        AdHandlerAdapter adapter = getAdapter(adhandlerLayout, n);
        if (adapter == null) throw new Exception("Invalid adapter");
        adapter.handle();
    }
	
	
}
