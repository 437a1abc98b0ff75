/* Stand-in for the YuMe video SDK: no network of its own; an initialized SDK reports a pre-roll ready, and showing it plays and completes at once. */
package com.yume.android.sdk;

public class YuMeException extends Exception {
    public YuMeException(String message) {
        super(message);
    }
}
