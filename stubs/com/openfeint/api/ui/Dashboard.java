/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
    /**
     * Only logs; the OpenFeint SDK opens its dashboard screen.
     */
    public static void open() {
        Log.i("OpenFeint", "dashboard opened");
    }
}
