/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports2;

import com.torroza.android.OrmmaAd;
import com.torroza.android.rtb.RTBAd;

import java.util.ArrayList;
import java.util.List;

/** One ad serving at a position: its requests, displays and clicks, for the report. */
public class AdService2 {
    public String position;
    public long m_ServiceID;
    public int status;
    public long timestamp = -1;
    public int responseTime = -1;
    public boolean restored;
    public final List<AdNetRequest> requests = new ArrayList<AdNetRequest>();
    public final List<AdDisplay> displays = new ArrayList<AdDisplay>();
    public final List<AdClick> clicks = new ArrayList<AdClick>();
    private String mm4rmSource;
    private RTBAd rtb;

    public AdService2(String position, long serviceID) {
        this.position = position;
        m_ServiceID = serviceID;
    }

    public void addAdNetRequest(AdNetRequest request) {
        requests.add(request);
    }

    public void addDisplayEvent(AdDisplay display) {
        displays.add(display);
    }

    public void addClickEvent(AdClick click) {
        clicks.add(click);
    }

    public void setMM4RMSource(OrmmaAd ad) {
        mm4rmSource = ad.getMM4RMSource();
    }

    public void setRTB(RTBAd ad) {
        rtb = ad;
    }
}
