/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports2;

import com.torroza.android.rtb.RTBAd;

/** An ad shown, for the report; a real-time-bid ad adds its buyer and price unit. */
public class AdDisplay {
    public final String position;
    public final String tag;
    public long timestamp = System.currentTimeMillis();
    public String buyer;
    public String pru;
    public int dispSequence = -1;

    public AdDisplay(String position, String tag) {
        this.position = position;
        this.tag = tag;
    }

    public void setRTB(RTBAd ad) {
        buyer = ad.getBuyer();
        pru = ad.getPriceUnit();
    }
}
