/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.app.Activity;
import android.content.Intent;

import com.torroza.android.reports2.AdClick;
import com.torroza.android.reports2.AdDisplay;
import com.torroza.android.reports2.AdNetRequest;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

/** One fetched ad: where it is shown, and the requests, displays and clicks it reports. */
public abstract class Ad {
    protected final TorrozaContext m_TorrozaContext;
    protected final AdService2 m_Service;
    protected final long m_Timestamp = System.currentTimeMillis();
    protected AdTag m_Tag;
    protected String m_MM4RMSource;
    boolean m_AdViewed;
    private boolean m_Clicked;
    private TorrozaAdSwitcher m_Switcher;

    protected Ad(TorrozaContext context, AdService2 service) {
        m_TorrozaContext = context;
        m_Service = service;
    }

    /** Reports are sent only for an ad view that is on screen. */
    public static boolean readyToReport(TorrozaAdView adView) {
        return adView.isShown();
    }

    public abstract AdLayout getLayout(Activity activity);

    public void init(TorrozaActivity activity) {
    }

    public boolean display() {
        return false;
    }

    public boolean activityFinished(Intent data) {
        return false;
    }

    public String getPosition() {
        return m_TorrozaContext.getPosition();
    }

    void setSize(int width, int height) {
    }

    void setAttributes(Integer bgColor, Integer textColor, String alignment) {
    }

    void setAdView(TorrozaBaseAdView adView) {
    }

    void setSwitcher(TorrozaAdSwitcher switcher) {
        m_Switcher = switcher;
    }

    public TorrozaAdSwitcher getSwitcher() {
        return m_Switcher;
    }

    protected AdNetRequest addRequestToReport(int status, AdTag tag) {
        AdNetRequest request = new AdNetRequest(status, m_Timestamp, tag.tagId);
        if (m_Service != null) m_Service.addAdNetRequest(request);
        return request;
    }

    protected AdDisplay addDisplayToReport() {
        AdDisplay display = new AdDisplay(getPosition(), m_Tag == null ? null : m_Tag.tagId);
        if (m_Service != null) m_Service.addDisplayEvent(display);
        return display;
    }

    /** Reports the first click only; true when this was it. */
    protected boolean addClickToReport() {
        if (m_Clicked) return false;
        m_Clicked = true;
        if (m_Service != null) m_Service.addClickEvent(new AdClick(getPosition(), m_Tag == null ? null : m_Tag.tagId));
        return true;
    }

    protected void notifyClick() {
        TorrozaLog.i(getPosition(), "AD Clicked");
    }
}
