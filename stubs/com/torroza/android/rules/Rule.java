/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.rules;

import java.util.HashMap;
import java.util.Map;

/** The ad rules the server gives; the stand-in gets none, so no position has rules. */
public class Rule {
    private static final Map<String, AdMaxPosition> positions = new HashMap<String, AdMaxPosition>();

    public static AdMaxPosition getPosition(String position) {
        return positions.get(position);
    }

    /** Events gathered before a report is sent. */
    public static int batchSize() {
        return 10;
    }

    /** Milliseconds between reports. */
    public static long reportFrequency() {
        return 60000;
    }
}
