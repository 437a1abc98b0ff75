/*
 * A single ad network request outcome: status, tag, timing and optional price and buyer. It
 * serializes to a JSON object inside its service's report.
 */
package com.torroza.android.reports;

import com.torroza.android.rtb.RTBAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {

	final String m_Source;
	final String tagId;
	int m_Status;
	int responseTime;
	/**
	 * Row sequence from ReportMgr; -1 means the request has not been stored yet.
	 */
	int adSequence;
	long m_Timestamp;
	String m_Pru;
	String m_Buyer;
	
	public AdRequest(int status, long timestamp, String tagId, String source) {
		super();
		adSequence=-1;
		m_Status=status;
		// Milliseconds elapsed between timestamp and construction; stored rows overwrite it after
		// construction.
		responseTime=(int)(System.currentTimeMillis() - timestamp);
		this.tagId=tagId;
		m_Timestamp=timestamp;
		m_Source=source;
	}
	
	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("status",m_Status);
		json.put("responseTime",responseTime);
		json.put("tagId",tagId);
		json.put("timestamp",m_Timestamp);
		// source is omitted when null, as it is for requests read back from the database.
		if(m_Source!=null)
		    json.put("source",m_Source);
		if(m_Pru!=null) {
			json.put("pru", m_Pru);
            json.put("buyer", m_Buyer);
		}

		return json;
	}
	
	public void setRTB(RTBAd rtb) {
		m_Pru=rtb.getPriceUnit();
		m_Buyer=rtb.getBuyer();
	}
}
