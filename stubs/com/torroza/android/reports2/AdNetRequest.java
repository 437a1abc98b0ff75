/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports2;

/** One ad network request of a service, for the report. */
public class AdNetRequest {
    public int m_Status;
    public long m_Timestamp;
    public int responseTime;
    public String tagId;
    public int objSeq;
    public int adSequence = -1;

    public AdNetRequest(int status, long timestamp, String tagId) {
        m_Status = status;
        m_Timestamp = timestamp;
        this.tagId = tagId;
    }
}
