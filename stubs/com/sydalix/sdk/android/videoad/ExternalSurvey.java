/* Stand-in for the Sydalix video ad SDK: no network of its own; the classes its bundled parts use, with plain placeholder images. */
package com.sydalix.sdk.android.videoad;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/** A survey on another site that an ad can offer, with its events. */
public class ExternalSurvey {
    private final JSONObject json;

    public ExternalSurvey(JSONObject json) throws JSONException {
        this.json = json;
        json.getString("url");
    }

    public Event getEvent(Event.Type type) {
        try {
            return new Event(new JSONObject().put("type", type.name()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Bitmap getImage() {
        return Core.loadImage(ImageData.solid(0xff20a060));
    }

    public int getSkipMS() {
        return json.optInt("skip_ms");
    }

    public String getExternalURL() {
        return json.optString("url");
    }
}
