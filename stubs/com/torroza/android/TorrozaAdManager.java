/* Stand-in for the Torroza SDK: no network of its own; a view for a position asks for an ad once it is on a window, and a network key (DCN) gets one. */
package com.torroza.android;

public class TorrozaAdManager {
    static String dcn;
    static boolean logging;

    public static void setDCN(String dcn) {
        TorrozaAdManager.dcn = dcn;
    }

    public static void setLogging(boolean logging) {
        TorrozaAdManager.logging = logging;
    }
}
