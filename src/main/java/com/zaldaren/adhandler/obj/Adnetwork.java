/*
 * Configuration record for one ad network: fixed numeric codes for the supported networks plus
 * per-network settings (id, priority, two string parameters, keywords, a location flag). Instances
 * are ordered by priority alone, ascending, so sorting puts the lowest priority value first.
 */
package com.zaldaren.adhandler.obj;

public class Adnetwork implements Comparable<Adnetwork> {

    public static final int ADMOB_CODE = 101;
    public static final int MM_CODE = 102;
    public static final int INMOBI_CODE = 103;
    public static final int SMAATO_CODE = 104;
    public static final int BELMETIX_CODE = 105;
    public static final int MOBCLIX_CODE = 106;
    public static final int ZALDAREN_CODE = 107;
    public static final int MOBGOLD_CODE = 110;
    public static final int SYDALIX_CODE = 111;
    public static final int TORROZA_CODE = 113;
    public static final int GREYSTRIPE_CODE = 118;
    public static final int JUMPTAP_CODE = 120;
    public static final int AIRPUSH_CODE = 129;
    public static final int MOPUB_CODE = 138;
    public static final int YUME_CODE = 128;

    /**
     * ZaldarenAdapter passes this value to the SDK as its network id.
     */
    public int order;
    public int id;
    public int priority;
    /**
     * YuMeAdapter passes this to YuMeAppInterfaceImpl.sdkInit as the SDK's query-string key.
     */
    public String param1;
    public String param2;
    public String keywords;
    /**
     * ZaldarenAdapter passes this as useLocation; it defaults to true.
     */
    public boolean location = true;

    @Override
    public int compareTo(Adnetwork another) {
        // Explicit comparisons rather than subtraction avoid int overflow at extreme priorities;
        // for example, priority 1 against 3 gives -1, and equal priorities give 0.
        int hisPriority = another.priority;

        if (priority < hisPriority) {
            return -1;
        } else if (priority > hisPriority) {
            return 1;
        } else {
            return 0;
        }
    }
}
