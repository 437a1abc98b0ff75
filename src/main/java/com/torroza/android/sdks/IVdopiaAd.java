/*
 * Represents an IVdopia video interstitial whose SDK is reached only through reflection. The
 * constructor picks the ad type and posts an availability check to the context's handler. It then
 * blocks on this object for up to the timeout while the check calls back into Listener, which sets
 * m_Status, and on success m_Layout, before notifying. The status is then reported, and display
 * later starts the SDK's activity only when m_Status is 1. VDOClasses loads the SDK classes once,
 * when that nested class is first used, and SDKLoaded reports whether that load succeeded.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;

import com.torroza.android.Ad;
import com.torroza.android.AdLayout;
import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IVdopiaAd extends Ad {
    private final Activity m_AppActivity;
    private final String m_SiteID;
    /**
     * Stays -2 until a callback arrives, becomes 1 when an ad is available and -1 when none is;
     * the report and display both read it.
     */
    private int m_Status = -2;
    private IVdopiaAdLayout m_Layout;
    private TorrozaActivity m_TorrozaActivity;
	private int m_AdType;
    private static final String SDK_NAME = "IVdopia";
    private static final int AD_TYPE_PRE_APP_VIDEO = 0xad01;
    private static final int AD_TYPE_IN_APP_VIDEO = 0xad02;
    private static final String INTENT_EXTRA_KEY_AD_TYPE = "vik_adType";

	private static class VDOClasses {
		private static Class<?> AdEventListenerClass;
		private static Class<?> VDOActivityClass;
		private static Method initializeMethod;
		private static Method isAdAvailableMethod;
		private static Method setListenerMethod;
		/**
		 * Set when VDOClasses is first used; null if any class or method lookup fails, which is
		 * what SDKLoaded checks.
		 */
		private static Class<?> VDOClass = loadVDOClass();

		private static Class<?> loadVDOClass() {
			Class<?> cls = null;
			try {
				cls = Class.forName("com.vdopia.client.android.VDO");
				AdEventListenerClass = Class.forName("com.vdopia.client.android.VDO$AdEventListener");
				VDOActivityClass = Class.forName("com.vdopia.client.android.VDOActivity");
				initializeMethod = cls.getDeclaredMethod("initialize", new Class[] {String.class, Context.class});
				isAdAvailableMethod = cls.getDeclaredMethod("isAdAvailable", new Class[] {int.class, Context.class});
				setListenerMethod = cls.getDeclaredMethod("setListener", new Class[] {AdEventListenerClass});
		  	} catch (Exception ex) {
		  		TorrozaLog.e("IVdopia", ex.toString());
				cls = null;
		  	}
			return cls;
		}

		private static void initialize(String siteId, Activity context) {
			try {
				// If loading failed, the method handle is null and the resulting exception is only
				// logged.
				initializeMethod.invoke(VDOClass, siteId, context);
			} catch (Exception ex) {
				TorrozaLog.e("IVdopia", "initialize:" + ex);
			}
	}

		private static boolean isAdAvailable(int adType, Context context) {
			boolean res = false;
			try {
				res = (Boolean)isAdAvailableMethod.invoke(VDOClass, adType, context);
			} catch (Exception ex) {
				TorrozaLog.e("IVdopia", "isAdAvailable:" + ex);
			}
			return res;
		}

		private static void setListener(Object adEventListener) {
			try {
				setListenerMethod.invoke(VDOClass, adEventListener);
			} catch (Exception ex) {
				TorrozaLog.e("IVdopia", "setListener:" + ex);
			}
		}
	}
	
    private class CreateInterstitial implements Runnable {
        public void run() {
			VDOClasses.initialize(m_SiteID, m_AppActivity);

            ListenerProxy listenerProxy = new ListenerProxy();

			boolean available = VDOClasses.isAdAvailable(m_AdType, m_AppActivity);
			if (available) {
				// Calls the listener directly with the chosen type; the no-ad path passes 0 as the
				// recheck delay.
				listenerProxy.listener.adStart(m_AdType);
			} else {
				listenerProxy.listener.noAdsAvailable(m_AdType, 0);
			}
     }
  }

    private class IVdopiaAdLayout extends AdLayout {
	@Override
	public View getView() {
	    // The ad is shown through the SDK activity in display, so this layout only marks that an
	    // ad arrived.
	    return null;
	}
    }

    private class ListenerProxy implements InvocationHandler {
	Listener listener = new Listener();

	/**
	 * Routes adStart and noAdsAvailable by method name to Listener; any other method, or a failing
	 * call, returns null.
	 */
	public Object invoke(Object proxy, Method m, Object[] margs) throws Throwable {
	    Object result = null;

	    try {
		if (m.getName().equals("adStart")) {
		    listener.adStart((Integer)margs[0]);
		} else if (m.getName().equals("noAdsAvailable")) {
		    listener.noAdsAvailable((Integer)margs[0], (Integer)margs[1]);
		}
	    } catch (Exception e) {
		TorrozaLog.w(getPosition(), "Listener invoke Exception: " + e);
	    }
	    return result;
	}
    }

    private class Listener {
	void adStart(int adType)
	{
	    TorrozaLog.i(getPosition(), "IVdopiaAd.adStart: " + adType);
            // Both callbacks update state under the ad's own monitor and notify, which wakes the
            // constructor's wait.
            synchronized (IVdopiaAd.this) {
              m_Status = 1;
	      m_Layout = IVdopiaAd.this.new IVdopiaAdLayout();
              IVdopiaAd.this.notify();
	    }
	}

	void noAdsAvailable(int adCode, int numSecondsToRecheckAD)
	{
	    TorrozaLog.i(getPosition(), "IVdopiaAd.noAdsAvailable: " + adCode);
            synchronized (IVdopiaAd.this) {
                m_Status = -1;
                IVdopiaAd.this.notify();
	    }
	}
    }

    public IVdopiaAd(TorrozaContext context, AdService2 adService2, Activity appActivity, AdTag adTag, int timeout) {
        super(context, adService2);

        m_SiteID = adTag.siteId;
        m_AppActivity = appActivity;
		// Only an adSpaceId equal to inapp, in any case, selects in-app video, and any other id
		// selects pre-app; a null id throws.
		if (adTag.adSpaceId.length() > 1 && adTag.adSpaceId.equalsIgnoreCase("inapp"))
			m_AdType = AD_TYPE_IN_APP_VIDEO;
		else
			m_AdType = AD_TYPE_PRE_APP_VIDEO;		

        Handler handler = context.getHandler();

        // With no handler nothing is posted, so the wait below runs for the whole timeout and the
        // status stays -2.
        if (handler != null) {
            handler.post(new CreateInterstitial());
        }

        synchronized (this) {
            try {
                // A timeout of 0 waits until notified; an interrupt is swallowed and the report
                // still runs.
                wait(timeout);
                // If no ad arrived in time and init has already supplied an activity, that
                // activity is closed.
                if (m_Layout == null && m_TorrozaActivity != null) {
                    m_TorrozaActivity.finish();
                }
            } catch (Exception e) {
            }
        }

        addRequestToReport(m_Status, adTag);
    }

    @Override
    public void init(TorrozaActivity activity) {
	m_TorrozaActivity = activity;
	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public synchronized boolean display() {
        boolean result = false;

        // Only an available ad starts the SDK activity, with the ad type as an intent extra;
        // otherwise false is returned.
        if (m_Status == 1) {
            Intent intrstAdActivity = new Intent(m_AppActivity, VDOClasses.VDOActivityClass);
            intrstAdActivity.putExtra(INTENT_EXTRA_KEY_AD_TYPE,m_AdType);
            result = m_TorrozaContext.interstitialLayout().add(m_AppActivity,	
                intrstAdActivity, this);
        }
        
        return result;
    }

    @Override
    public AdLayout getLayout(Activity appActivity) {
        return m_Layout;
    }

    public static boolean SDKLoaded()
    {
	 return VDOClasses.VDOClass != null;
    }
}
