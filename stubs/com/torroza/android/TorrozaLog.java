/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.util.Log;

/** The SDK log, tagged Torroza. */
public class TorrozaLog {
    private static final String TAG = "Torroza";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String label, String message) {
        Log.i(TAG, label + ": " + message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void w(String label, String message) {
        Log.w(TAG, label + ": " + message);
    }

    public static void d(String label, String message) {
        Log.d(TAG, label + ": " + message);
    }

    public static void vv(String label, String message) {
        Log.v(TAG, label + ": " + message);
    }

    public static void e(String label, String message) {
        Log.e(TAG, label + ": " + message);
    }

    public static void e(String label, String message, Throwable throwable) {
        Log.e(TAG, label + ": " + message, throwable);
    }
}
