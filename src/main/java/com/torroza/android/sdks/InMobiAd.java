/*
 * Loads an InMobi ad entirely through reflection, looking up the SDK's classes by name at run
 * time. ManagerClass's static initialization finds the SDK types and, through ViewClass.init, the
 * ad-view methods; SDKLoaded reports whether that worked. The constructor posts CreateAD to the
 * context's view, which builds MyLayout and the SDK view, and then blocks up to the timeout before
 * reporting the request with the current status. The SDK calls a dynamic proxy of its delegate
 * interface, where ListenerProxy sets m_Status and supplies targeting data; display shows the ad
 * only once m_Status is 1.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torroza.android.Ad;
import com.torroza.android.AdLayout;
import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InMobiAd extends Ad {

    private static final int SCREEN_CHANGE=1;
    private static final int APP_START=0;
    private static final int PRE_ROLL=2;
    private static final int POST_ROLL=3;
    private static final int OTHER=4;

    public static final String LOG_LABEL="InMobiAd";

    private final Activity m_AppActivity;
    private AdLayout m_Layout;
    private int m_AdType;
    private TorrozaActivity m_TorrozaActivity;

    private Object m_AdMobInterstitialAd=null;

    /**
     * -2 until the SDK calls back, 1 after adRequestCompleted, -1 after adRequestFailed; volatile
     * because ListenerProxy may write it on a thread other than the one that reads it.
     */
    private volatile int m_Status=-2;

    /**
     * Static holder: the LoadSDKTestClass initializer runs initManager once, when the class is
     * first used, and every later SDKLoaded call reuses that outcome.
     */
    private static class ManagerClass
    {

        private static Class<?> EducationType;
        private static Class<?> EthnicityType;
        private static Class<?> GenderType;
        private static Method genderValueOf;
        private static Class<?> LoadSDKTestClass = initManager();

        /**
         * GenderType is nulled in the catch because it may already be set when a later step, such
         * as ViewClass.init, throws; a null return therefore means the SDK is unusable.
         */
        private static  Class<?> initManager()
        {
            try {
                EducationType = Class.forName("com.inmobi.androidsdk.EducationType");
                EthnicityType = Class.forName("com.inmobi.androidsdk.EthnicityType");
                GenderType = Class.forName("com.inmobi.androidsdk.GenderType");
                genderValueOf = GenderType.getDeclaredMethod("valueOf", String.class);
                ViewClass.init();

            } catch (Exception e) {
                TorrozaLog.e(LOG_LABEL,"failed to load InMobi SDK, initManager: ", e);
                GenderType = null;
            }
            return GenderType;
        }

        /**
         * Maps the manager's gender code to the SDK enum through valueOf: "F" gives G_F, "M" gives
         * G_M, and a null gender or any other code gives G_None. Needs genderValueOf, so the SDK
         * must have loaded.
         */
        public static Object getGenderEnumType() throws InvocationTargetException,IllegalAccessException{
            Object gender = null;
            TorrozaAdManager.Gender g=TorrozaAdManager.getGender();
            if (g==null){
                gender = genderValueOf.invoke(null, "G_None");
            }
            else{
                String sg=g.code();
                if (sg.equals("F")){
                    gender = genderValueOf.invoke(null, "G_F");
                }
                else if (sg.equals("M")){
                    gender = genderValueOf.invoke(null, "G_M");
                }
                else
                    gender = genderValueOf.invoke(null, "G_None");
            }

            return gender;

        }

    }

    private static class ViewClass
    {

        private static Class<?> AdDelegateClass;

        private static Method requestAdMethod;
        private static Method loadAdMethod;

        /**
         * Throws rather than catching, so initManager turns any failure here into SDKLoaded
         * returning false.
         */
        private static void init() throws SecurityException, NoSuchMethodException, ClassNotFoundException{
            AdDelegateClass = Class.forName("com.inmobi.androidsdk.InMobiAdDelegate");
            Class<?> InMobiAdViewClass = Class.forName("com.inmobi.androidsdk.impl.InMobiAdView");
            requestAdMethod = InMobiAdViewClass.getDeclaredMethod("requestAdUnitWithDelegate", new Class[] { Context.class,AdDelegateClass, Activity.class, int.class } );
            loadAdMethod = InMobiAdViewClass.getDeclaredMethod("loadNewAd" ,new Class[] {});
        }

        /**
         * Returns null if requestAdUnitWithDelegate fails; if only loadNewAd fails, the view
         * already created is still returned.
         */
        private static View create(Activity activityContext, Object inMobiAdDelegate,int slot){
            View inMobiAdView = null;
            try {
                // requestAdUnitWithDelegate is invoked with a null receiver, as a static method,
                // with the application context, the delegate proxy, the activity and the slot.
                inMobiAdView = (View)requestAdMethod.invoke(null, new Object[] { activityContext.getApplicationContext(), inMobiAdDelegate, activityContext, slot } );
                loadAdMethod.invoke(inMobiAdView, new Object[] {});
            } catch (InvocationTargetException e) {
                // Logs the SDK's own exception rather than the reflection wrapper.
                TorrozaLog.e(LOG_LABEL, "InvocationTargetException:" , e.getCause());
            } catch (Exception e) {
                TorrozaLog.e(LOG_LABEL, "AdView:" , e);
            }
            return inMobiAdView;
        }
    }

    /**
     * Posted to the context's view, so it runs on that view's thread; it takes the ad's monitor so
     * m_Layout is written under the same lock the constructor waits on.
     */
    private class CreateAD implements Runnable {

        @Override
        public void run() {
            synchronized(InMobiAd.this){
                m_Layout = new MyLayout(m_AppActivity);
            }
        }
    }


    /**
     * The first call triggers ManagerClass's initialization and with it the whole SDK lookup.
     */
    public static boolean SDKLoaded(){
        if (ManagerClass.LoadSDKTestClass!=null)
            return true;
        else
            return false;
    }

    /**
     * Blocks the calling thread for up to timeout milliseconds while the layout is built
     * elsewhere.
     */
    public InMobiAd(TorrozaContext context, AdService2 service, Activity appActivity, AdTag tag, int timeout) {
        super(context,service);

        m_AppActivity = appActivity;
        m_Tag=tag;

        View vh = context.getView();
        Runnable r = new CreateAD();
        vh.post(r);

        synchronized(this) {
            try {
                // wait releases the monitor, so CreateAD can take it and set m_Layout meanwhile;
                // it returns when notified or when the timeout elapses, and a timeout of 0 waits
                // until notified.
                wait( timeout);
                // If the layout is still missing after the wait and an interstitial layout exists,
                // the Torroza activity, when one is set, is finished.
                if (m_Layout == null && context.interstitialLayout() != null) {
                    if (m_TorrozaActivity != null) {
                        m_TorrozaActivity.finish();
                    }
                }
            }catch(Exception e){}
        }

        // Reports m_Status as it stands after the wait, so a request the SDK has not answered yet
        // is recorded as -2.
        addRequestToReport(m_Status, tag);

    }


    /**
     * True only when the returned intent carries the extra admob_activity set to true; a null
     * intent gives false.
     */
    @Override
    public boolean activityFinished(Intent data) {
        if (data != null && data.getBooleanExtra("admob_activity", false)) {
            return true;
        }
        return false;
    }

    private class MyLayout extends AdLayout {
        private final View m_AdView;

        public MyLayout(Activity context){
            // AdDelegateClass is set only by ViewClass.init, which runs inside ManagerClass's
            // initialization, so that must have succeeded before a layout is built.
            Object delegateProxy= Proxy.newProxyInstance(ViewClass.AdDelegateClass.getClassLoader(), new Class[] { ViewClass.AdDelegateClass }, new ListenerProxy());
           int slot=9;
            m_AdView=ViewClass.create(context,delegateProxy,slot);

            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // m_AdView is null when ViewClass.create failed; the layout then stays empty and the
            // ad never reports ready.
            if (m_AdView == null) return;
            m_AdView.setLayoutParams(rlParam);

            m_AdView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The listener is notified only when addClickToReport returns true.
                    if (addClickToReport())
                        notifyClick();
                }
            });

        }

        @Override
        public View getView() {

            // Null when the SDK view could not be created.
            return m_AdView;
        }
    }

    @Override
    public AdLayout getLayout(Activity activityContext) {
        return m_Layout;
    }

    /**
     * Adds the ad to the interstitial layout only when m_Status is 1; a pending (-2) or failed
     * (-1) request returns false.
     */
    @Override
    public synchronized boolean display() {
        boolean result = false;
        if (m_Status == 1) {
            result = m_TorrozaContext.interstitialLayout().add(m_AppActivity, null, this);
        }
        return result;
    }

    // Answers the calls of the InMobi SDK made on its delegate interface
    private class ListenerProxy implements InvocationHandler{

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {

            // Dispatches on the method name alone, so overloads share one answer and any name not
            // listed gets null.
            TorrozaLog.i(LOG_LABEL,"invoke ListenerProxy, method: "+method.getName());

            Object result=null;

            try{
                if(method.getName().equals("adRequestCompleted"))
                {
                    TorrozaLog.i(LOG_LABEL,"adRequestCompleted:");
                    m_Status = 1;
                }
                else if(method.getName().equals("adRequestFailed"))
                {
                    TorrozaLog.i(LOG_LABEL,"adRequestFailed:");
                    m_Status = -1;
                }
                else if(method.getName().equals("age"))
                {
                    result=TorrozaAdManager.getAge();
                }
                else if(method.getName().equals("areaCode"))
                {
                    result = null;
                }
                else if(method.getName().equals("currentLocation"))
                {
                    result = null;
                }
                else if(method.getName().equals("dateOfBirth"))
                {
                    result = TorrozaAdManager.getDob();
                }
                else if(method.getName().equals("education"))
                {
                    result = null;
                }
                else if(method.getName().equals("ethnicity"))
                {
                    result = null;
                }
                else if(method.getName().equals("gender"))
                {
                    result = ManagerClass.getGenderEnumType();
                }
                else if(method.getName().equals("income"))
                {
                    // Returned boxed as the Integer -1.
                    result = -1;
                }
                else if(method.getName().equals("interests"))
                {
                    result = null;
                }
                else if(method.getName().equals("isLocationInquiryAllowed"))
                {
                    result = false;
                }
                else if(method.getName().equals("isPublisherProvidingLocation"))
                {
                    result = false;
                }
                else if(method.getName().equals("keywords"))
                {
                    result = null;
                }
                else if(method.getName().equals("postalCode"))
                {
                    result = TorrozaAdManager.getPostCode();
                }
                else if(method.getName().equals("searchString"))
                {
                    result = null;
                }
                else if(method.getName().equals("siteId"))
                {
                    // The same fixed string is returned on every call.
                    result = "YOUR_INMOBI_SITE_ID";
                    TorrozaLog.i(LOG_LABEL,"siteId:");
                }
                else if(method.getName().equals("testMode"))
                {
                    result = false;
                }


            } catch (Exception ex) {
                // Any exception is logged and null is returned to the SDK.
                TorrozaLog.e(getPosition(),"Listener invoke Exception: ", ex);
            }
            return result;
        }


    }




}
