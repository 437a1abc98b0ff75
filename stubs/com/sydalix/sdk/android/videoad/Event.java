/* Stand-in for the Sydalix video ad SDK: no network of its own; the classes its bundled parts use, with plain placeholder images. */
package com.sydalix.sdk.android.videoad;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/** Something that happens while an ad plays; click events are shown as buttons. */
public class Event {
    public enum Type {
        Click, Skip, ExternalSurveyIntiated, ExternalSurveyStart, ExternalSurveySkip, ExternalSurveyEnd;

        public static Type FromString(String name) {
            return Type.valueOf(name);
        }
    }

    private final Type type;
    private final int order;
    private final String text;

    public Event(JSONObject json) throws JSONException {
        type = Type.FromString(json.getString("type"));
        order = json.optInt("order");
        text = json.optString("text", getUIText(type));
    }

    public Type getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public String getText() {
        return text;
    }

    public Bitmap getImage() {
        return getImage(type);
    }

    public boolean isUIEvent() {
        return type == Type.Click;
    }

    public static Bitmap getImage(Type type) {
        return Core.loadImage(ImageData.solid(type == Type.Skip ? 0xff808080 : 0xff3070e0));
    }

    public static String getUIText(Type type) {
        return type.name();
    }
}
