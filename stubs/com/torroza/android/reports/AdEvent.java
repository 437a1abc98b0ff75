/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports;

import org.json.JSONException;
import org.json.JSONObject;

/** A request or click of an ad tag, for the report. */
public class AdEvent {
    public final String tagId;
    public int clickSequence = -1;
    public int type;
    public long timestamp = System.currentTimeMillis();

    public AdEvent(String tagId) {
        this.tagId = tagId;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("tag", tagId).put("type", type).put("ts", timestamp).put("seq", clickSequence);
    }
}
