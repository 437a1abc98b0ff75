/* Stand-in for the MobGold SDK: no network of its own; the banner view shows its publisher id. */
package com.android.sdk.mobgold;

public class MobManager {
    static String pubId;

    public static void setPubId(String pubId) {
        MobManager.pubId = pubId;
    }
}
