/*
 * Holds one ad position's requests and its first click, and decides whether they may be reported
 * yet. A service whose status is 1 waits until its view reports ready, unless it is forced. toJson
 * marks what it serialized and raises the report checkpoints in AdReport. commitCheckPoint then
 * drops the marked items, and rollback only clears the marks.
 */
package com.torroza.android.reports;

import com.torroza.android.Ad;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

	private final ArrayList<AdRequest> adNetRequests;
	private AdEvent adEvents;

	final String position;
	int status;
	long timestamp; // When it was requested.
	final int cached;
	int responseTime;

	/**
	 * Starts from the shared counter; setSequence replaces it with a restored id.
	 */
	int m_ServiceID;
	private static int s_ServiceID=0; 

	private boolean m_RequestCheckPoint;
	private boolean m_EventCheckPoint;

	boolean m_OkToReport;
	TorrozaAdView m_AdView=null;

	AdService(String position) {
		super();
		adNetRequests=new ArrayList<AdRequest>();
		this.position=position;
		status=-1;
		timestamp=System.currentTimeMillis();
		cached=0;
		responseTime=-1;

		// Each new service takes the next value of the shared counter.
		m_ServiceID=getSequence();
	}
	private static synchronized int getSequence() {
		return s_ServiceID++;
	}

	private static synchronized void checkSequence(int seq) {
		// Keeps new ids above any restored id, e.g. restoring id 7 while the counter is 3 moves it
		// to 8.
		if(seq>=s_ServiceID)
			s_ServiceID=seq+1;
	}

	synchronized JSONObject toJson(boolean mustReport4VideoClick) throws JSONException {
		JSONObject json = null;
		// A service with status 1 is held back until its view says it may report, unless a video
		// click forces it. A click left after its requests were sent is reported on its own.
		if((!adNetRequests.isEmpty() || adEvents != null) && (status != 1 || m_OkToReport || mustReport4VideoClick)) {
			json = new JSONObject();
			json.put("position",position);
			json.put("status",status);
			json.put("timestamp",timestamp);
			json.put("responseTime",responseTime);
			json.put("cached",cached);

			if(!adNetRequests.isEmpty()) {
				JSONArray requests=new JSONArray();
				// Marks these requests as sent, so a commit clears them.
				m_RequestCheckPoint=true;
				int count=0;
				for(AdRequest r: adNetRequests) {
					JSONObject jRequest=r.toJson();
					// The report checkpoint becomes the highest row sequence sent, e.g. rows 4, 9
					// and 6 give 9.
					if(r.adSequence>AdReport.s_AdCheckPoint)
						AdReport.s_AdCheckPoint=r.adSequence;
					requests.put(count++,jRequest);
				}
				json.put("adNetRequests",requests);
			}

			if(adEvents!=null) {
				JSONArray events=new JSONArray();
				m_EventCheckPoint=true;
				JSONObject jEvent=adEvents.toJson();
				if(adEvents.clickSequence>AdReport.s_ClickCheckPoint)
					AdReport.s_ClickCheckPoint=adEvents.clickSequence;
				events.put(0, jEvent);
				json.put("adEvents",events);

			}

		}
		return json;
	}

	public synchronized void addRequest(AdRequest r) {
		// Only a new, unstored request with status 1 moves a fresh service to status 1, which
		// holds it back in toJson.
		if(r.adSequence == -1 && status == -1 && r.m_Status==1)
			status=1;
		adNetRequests.add(r);
	}
	
	public void requestCompleted() {
	    responseTime=(int)(System.currentTimeMillis() - timestamp);	    
	}

	public synchronized boolean addEvent(AdEvent event) {
		boolean ret;

		// A click is accepted only when the service has requests, no event is held and no event is
		// marked as sent.
		if(adEvents == null && !m_EventCheckPoint && !adNetRequests.isEmpty()) {
			// Skipped when the event already has a row, and during a restore, when the database
			// manager is not yet assigned.
			if(event.clickSequence==-1 && !AdReport.isRestoring())
				ReportMgr.insert(this, event);
			adEvents=event;
			TorrozaLog.i(position,"AD Clicked");
			if(!adNetRequests.isEmpty())
				AdReport.add(this);
			ret=true;
		} else {
			TorrozaLog.i(position,"AD Clicked again. Stats will only reflect the first click.");
			ret=false;
		}

		return(ret);
	}


	/**
	 * Writes the requests and click that were still unstored during the restore, giving them row
	 * sequences.
	 */
	synchronized void commitRestore() {
		for(AdRequest req: adNetRequests) {
			if(req.adSequence==-1)
				ReportMgr.insert(this, req);
		}

		if(adEvents!=null && adEvents.clickSequence==-1)
			ReportMgr.insert(this, adEvents);
	}

	void prepare() {
		if(responseTime==-1)
			responseTime=(int)(System.currentTimeMillis() - timestamp);
		if(m_AdView!=null && !m_OkToReport) {
			// Once the view is reported ready, readyToReport releases it and lets toJson include
			// this service.
			if(Ad.readyToReport(m_AdView))
				readyToReport();
		}
	}

	synchronized boolean commitCheckPoint() {
		if(m_RequestCheckPoint)
			adNetRequests.clear();
		if(m_EventCheckPoint)
			adEvents=null;
		// True only when requests were sent and no click is left; a service with only a sent click
		// stays queued, empty.
		return(m_RequestCheckPoint && adEvents==null);
	}
	
	synchronized void rollback() {
		m_RequestCheckPoint=false;
		m_EventCheckPoint=false;
	}
	
	public void readyToReport(){
		m_OkToReport=true;
		m_AdView=null;
	}

	boolean isEmpty() {
		return(adNetRequests.isEmpty() && adEvents==null);
	}

	void setSequence(int srvSeq) {
		m_ServiceID=srvSeq;
		checkSequence(srvSeq);
	}

	public void setAdView(TorrozaAdView adView) {
		m_AdView=adView;	
		timestamp= System.currentTimeMillis();
	}

	void persist() {
	    if(!adNetRequests.isEmpty()) {
		    for(AdRequest r: adNetRequests)
			    ReportMgr.insert(this, r);
	    }
	}

	public TorrozaAdView getAdView() {
		return m_AdView;
	}

}
