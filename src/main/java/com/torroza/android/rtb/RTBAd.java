/*
 * Real-time-bid variant of OrmmaAd. prepare unwraps a JSON payload into ad markup plus price unit
 * and buyer, and reporting attaches this ad to the service on request reports and to each display
 * event.
 */
package com.torroza.android.rtb;

import com.torroza.android.TorrozaContext;
import com.torroza.android.OrmmaAd;
import com.torroza.android.reports2.AdDisplay;
import com.torroza.android.reports2.AdNetRequest;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import org.json.JSONObject;

/**
 * This class is the Ad component that supports real time bidding.  It derives from OrmmaAd and inherits everything else
 * from the super class.
 *
 */
public class RTBAd extends OrmmaAd{
	
	String m_PriceUnit;
	String m_Bidder;
	
	public RTBAd(TorrozaContext context, AdService2 service) {
		super(context, service);
	}
	
	@Override
	public int prepare(final String adData) {
		// If parsing fails, ad stays null or keeps its parsed value, and later fields keep earlier
		// values; super.prepare still runs.
		String ad = null;
		try {
			JSONObject json = new JSONObject(adData);
			ad = json.getString("ad");
			m_PriceUnit = json.getString("ad_pru");
			m_Bidder = json.getString("ad_buyer");
		} catch (Exception ignored) {
			
		}
		
		return super.prepare(ad);
	}
	
	@Override
	protected AdNetRequest addRequestToReport(int status, AdTag tag) {
		// Registered before super runs, so the service holds this ad while the request is
		// reported.
		m_Service.setRTB(this);
		return super.addRequestToReport(status, tag);
	}
	
	@Override
	protected AdDisplay addDisplayToReport() {
		AdDisplay event = super.addDisplayToReport();
		event.setRTB(this);
		return event;
	}
	
	public String getPriceUnit() {
		return m_PriceUnit;
	}
	
	public String getBuyer() {
		return m_Bidder;
	}

}
