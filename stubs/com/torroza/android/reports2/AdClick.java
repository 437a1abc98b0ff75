/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports2;

/** A click on an ad, for the report. */
public class AdClick {
    public final String position;
    public final String tag;
    public long timestamp = System.currentTimeMillis();
    public int clickSequence = -1;

    public AdClick(String position, String tag) {
        this.position = position;
        this.tag = tag;
    }
}
