/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.reports2;

import com.torroza.android.TorrozaLog;

/** The report store's log. */
class Log {
    static void d(String message) {
        TorrozaLog.d("Report", message);
    }

    static void i(String message) {
        TorrozaLog.i("Report", message);
    }
}
