/*
 * Shows an expandable ad in a view that is set up either from layout XML attributes or from a
 * position string, and keeps a PlainSwitcher child sized to the stored width and height. getNewAd
 * creates a fresh ExpandableAdViewContext and hands it to the fetcher, which reports receipt or
 * failure to the listener. display then asks the fetcher to show its ad. The context posts a
 * ShowAD runnable to the UI thread, which copies size, colors, view and switcher onto the ad and
 * builds its layout. onDisplay then reports the display and marks the ad viewed.
 */
package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torroza.android.interstitial.InterstitialLayout;

public class TorrozaExpandableAdView extends TorrozaBaseAdView {
    /**
     * Written by ShowAD on the UI thread and read by onDisplay.
     */
    private volatile Ad m_CurrentAd;
    private int m_TextColor;
    private int m_BGRes;
    private int m_BGColor;
    private Context m_Activity;
    private String m_Position;
    private TorrozaExpandableFetcher m_Fetcher;
    private TorrozaExpandableListener m_Listener;
    private View m_Switcher;
    private int m_Width;
    private int m_Height;
    private ExpandableAdViewContext m_TorrozaContext;

    /**
     * @param activityContext  the activity that embeds this view
     * @param attrs            the collection of xml attributes associated with this view
     */

    public TorrozaExpandableAdView(Context activityContext, AttributeSet attrs) {
        this (activityContext, attrs, 0);
    }

    /**
     * @param activityContext  the activity that embeds this view
     * @param attrs            the collection of xml attributes associated with this view
     * @param style            the default style for this view
     */

    public TorrozaExpandableAdView(Context activityContext, AttributeSet attrs, int style) {
        super(activityContext, attrs, style);

        m_TorrozaContext = null;
        m_CurrentAd = null;

        // Outside edit mode, attributes are required, since position, colors and size all come
        // from them here.
        if((attrs == null || attrs.getAttributeCount() == 0) && !isInEditMode()) {
            throw new IllegalArgumentException("TorrozaAdView: AttributeSet cannot be empty");
        }
        init(activityContext, attrs);

        // Built after init, whose parseAttribute sets m_Position.
        m_Fetcher = new TorrozaExpandableFetcher(m_Position);
    }


    /**
     * @param position         position of ad to fetch
     * @param activityContext  the activity that embeds this view
     */

    public TorrozaExpandableAdView(String position, Context activityContext) {
        // Takes no attributes, so width and height stay 0 unless setLayoutParams gives values
        // above 1, and colors keep their defaults.
        super(activityContext, null, 0);

        if(position == null || position.length() == 0) {
            throw new IllegalArgumentException("TorrozaAdView: position cannot be empty");
        }
        m_Position = position;

        m_Fetcher = new TorrozaExpandableFetcher(m_Position);

        init(activityContext, null);
    }

    /**
     * Initializes the manager before anything else, then adds the switcher; its layout here is
     * redone by parseAttribute once the size is known.
     */
    private void init(Context activityContext, AttributeSet attrs) {
        m_Activity = activityContext;

        TorrozaAdManager.init(activityContext);

        m_Switcher = new PlainSwitcher(activityContext);
        addView(m_Switcher);

        if(attrs != null)
            parseAttribute(attrs);

        m_Switcher.layout(0, 0, m_Width, m_Height);
    }
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the view turns global ad serving back on.
        TorrozaAdManager.GlobalEnableAdServing = true;
    }
    private void parseAttribute(AttributeSet attrs) {
        // The custom position and testmode attributes are read from the app's own resource
        // namespace, built from its package name.
        String sdkNameSpace = "http://schemas.android.com/apk/res/" + m_Activity.getPackageName();
        String pos = attrs.getAttributeValue(sdkNameSpace, "position");
        boolean isTestMode = attrs.getAttributeBooleanValue(sdkNameSpace, "testmode", false);

        if (isTestMode) {
            TorrozaAdManager.setTestMode(isTestMode);

            TorrozaLog.w("testmode attribute in TorrozaAdView is deprecated.");
            TorrozaLog.w("Please use <meta-data android:value=\"true\" android:name=\"TORROZA_TEST_MODE\" />.");
        }

        String androidNameSpace = "http://schemas.android.com/apk/res/android";
        String val = attrs.getAttributeValue(androidNameSpace, "textColor");
        if (val != null) {
            // White without alpha is kept if parsing throws; a value not starting with '#' is read
            // as the digits after its first character.
            m_TextColor = 0x00ffffff;
            try {
                if(val.charAt(0) == '#')
                    m_TextColor = OrmmaAd.hexToInt(val.toUpperCase());
                else
                    m_TextColor = Integer.parseInt(val.substring(1));
            } catch (Exception nme) {
            }
        }

        val = attrs.getAttributeValue(androidNameSpace, "background");
        if (val != null) {
            try {
                if(val.charAt(0) == '#') {
                    // hexToInt skips the leading '#'; six digits such as "#FF0000" carry no alpha
                    // byte, so they are made opaque.
                    m_BGColor = 0xff000000;
                    m_BGColor = OrmmaAd.hexToInt(val.toUpperCase());
                    if (val.length() == 7) m_BGColor |= 0xff000000;
                    m_Switcher.setBackgroundColor(m_BGColor);
                }
                else {
                    // A background not starting with '#' is read as a resource id after the first
                    // character; 0 or a parse failure leaves the background unset.
                    m_BGRes = 0;
                    m_BGRes = Integer.parseInt(val.substring(1));
                    if (m_BGRes != 0)
                        m_Switcher.setBackgroundResource(m_BGRes);
                }
            } catch (Exception nfe) {
            }
        }

        // With no position attribute, the "default" position is used.
        if (pos == null)
            pos = "default";

        m_Position = pos;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(m_Activity, attrs);

        // Only sizes above 1 are taken, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) leave the
        // earlier width or height in place, which is 0 at first.
        if (layoutParams.width > 1)
            m_Width = layoutParams.width;
        if (layoutParams.height > 1)
            m_Height = layoutParams.height;
        // Calls the base version directly, so the override below does not repeat the size copy.
        super.setLayoutParams(layoutParams);
        m_Switcher.layout(0, 0, m_Width, m_Height);

        setGravity(layoutParams.gravity);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        if (params.width > 1)
            m_Width = params.width;
        if (params.height > 1)
            m_Height = params.height;
        super.setLayoutParams(params);
        // m_Switcher is null until init has run, so params set before then only update the stored
        // size.
        if(m_Switcher!=null)m_Switcher.layout(0, 0, m_Width, m_Height);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(params);
        setGravity(linearParams.gravity);
    }

    /**
     * Set an ad listener
     * @param   listener   - listener to notify of ad events
     */

    public void setListener(TorrozaExpandableListener listener) {
        m_Listener = listener;
    }

    /**
     * Get an ad listener
     * @return  listener instance
     */

    public TorrozaExpandableListener getListener() {
        return m_Listener;
    }

    /**
     * Show the ad that was fetched.
     */
    public void display() {
        m_Fetcher.showAd();
    }

    /**
     * Retrieve a new ad.
     * @param activity  - the activity that shows the ad
     * @param listener  - listener be be notified of ad events
     */

    public synchronized void getNewAd(Activity activity, TorrozaExpandableListener listener) {
        // Be careful of low memory
        m_Activity = activity;

        m_Listener = listener;
        try {
            // Each request gets a new context, so failed() on an older context clears only that
            // context's handler and readiness. If the fetcher is already running, getAd ignores
            // this call, and its earlier listener and context stay in use.
            m_TorrozaContext = new ExpandableAdViewContext();
            m_Fetcher.getAd(m_TorrozaContext, listener, this);
        }
        catch (Throwable t) {
            // Any Throwable, including an out-of-memory error, drops the context. The failure
            // callback is posted through a Handler on the calling thread's looper, so it arrives
            // after getNewAd returns.
            m_TorrozaContext = null;

            TorrozaLog.i(m_Position, "getNewAd() ignored -- Low memory");

            if (m_Listener != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(m_Listener!=null) {
                            try{
                                m_Listener.onFailedToReceiveAd(TorrozaExpandableAdView.this);
                            } catch(Exception listenerError) {}
                        }
                    }
                });
            }
            return;
        }

        TorrozaLog.i(m_Position, "getNewAd()");
    }

    /**
     * Expects ShowAD to have set m_CurrentAd first. It records the display in the report, which
     * the context's showAd leaves to this method, and marks the ad viewed.
     */
    public void onDisplay() {
        if (m_Listener != null)
            m_Listener.onDisplayAd(this);

        m_CurrentAd.addDisplayToReport();

        TorrozaLog.i(m_Position, "AD Displayed");
        m_CurrentAd.m_AdViewed = true;

    }

    /**
     * Set the ad position in code. NOTE: adview position can also be specified
     * in the layout XML.
     * @param position  - position of ad to fetch
     */

    public void setPosition(String position) {
        // Replacing the fetcher leaves any fetch already running on the old one to finish on its
        // own, with its old position.
        m_Fetcher = new TorrozaExpandableFetcher(position);
        m_Position = position;
    }

    /**
     * Runs on the UI thread through post; a null ad only clears m_CurrentAd.
     */
    private class ShowAD implements Runnable {
        private final Ad m_Ad;

        public ShowAD(Ad ad) { m_Ad = ad; }
        public void run() {
            try {
                m_CurrentAd = m_Ad;
                if (m_CurrentAd != null) {
                    // Size, colors, view and switcher are set before getLayout, which builds and
                    // caches the layout on its first call.
                    m_CurrentAd.setSize(m_Width, m_Height);
                    m_CurrentAd.setAttributes( m_BGColor, m_TextColor, null );
                    m_CurrentAd.setAdView(TorrozaExpandableAdView.this);
                    m_CurrentAd.setSwitcher((TorrozaAdSwitcher) m_Switcher);

                    AdLayout adLayout = m_CurrentAd.getLayout((Activity) m_Activity);
                    // Called for its effect of creating the view; the returned view is not kept
                    // here.
                    adLayout.getView();
                }
            } catch (Exception e) {
                TorrozaLog.e(m_Position, "ShowAD:", e);
            }
        }
    }

    /**
     * Connects the fetcher to this view. It gives the fetcher the activity, a Handler made on the
     * thread that ran getNewAd, and the position, and it turns fetch results into posts on the UI
     * thread.
     */
    private class ExpandableAdViewContext extends TorrozaContext {
        private Handler m_Handler;
        private Ad m_CurrentAd;
        private boolean m_ReadyToFetch;

        ExpandableAdViewContext() {
            m_ReadyToFetch = true;
            m_Handler = new Handler();
        }
        public boolean readyForAdFetch() {
            return m_ReadyToFetch;
        }

        public Activity getActivity() {
            return (Activity) m_Activity;
        }

        public Handler getHandler() {
            return m_Handler;
        }

        /**
         * A second call does nothing, because m_Handler is cleared at the end. The first call
         * wakes a FetchThread waiting on the fetcher, drops the view's current context and posts
         * onFailedToReceiveAd.
         */
        public void failed() {
            m_ReadyToFetch = false;
            if(m_Handler != null) {
                if (m_Fetcher != null) {
                    m_TorrozaContext = null;
                    synchronized(m_Fetcher) { m_Fetcher.notify();  }
                }
                if(m_Listener != null) {
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(m_Listener!=null) {
                                try{
                                    m_Listener.onFailedToReceiveAd(TorrozaExpandableAdView.this);
                                } catch(Exception listenerError) {}
                            }
                        }
                    });
                }
                m_Handler = null;
            }
        }

        public boolean showAd(Ad ad) {
            TorrozaExpandableAdView.this.post(new ShowAD(ad));
            // Returning false stops TorrozaExpandableFetcher.showAd from counting the display and
            // clearing its ad; onDisplay does that instead.
            return false;
        }

        /**
         * With no interstitial layout, OrmmaAd.getWidth and getHeight use the size set by ShowAD.
         */
        public View getView() {
            return null;
        }

        @Override
        public InterstitialLayout interstitialLayout() { return null; }

        @Override
        public void nudgeAdFetcher() {
            TorrozaLog.i("nudgeAdFetcher:");

        }

        /**
         * mm4rm expansion is always allowed here.
         */
        @Override
        public boolean mm4rmExpanded(Ad ad) { return true; }

        @Override
        public void mm4rmRestored(Ad ad) { }

        @Override
        public void SDKAdVisible(boolean visible) {  }

        @Override
        public String getPosition() { return m_Position; }

        @Override
        public boolean visible() { return false;  }
    }


}
