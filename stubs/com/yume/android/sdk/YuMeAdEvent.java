/* Stand-in for the YuMe video SDK: no network of its own; an initialized SDK reports a pre-roll ready, and showing it plays and completes at once. */
package com.yume.android.sdk;

public enum YuMeAdEvent {
    YUME_ADEVENT_ADREADY, YUME_ADEVENT_ADNOTREADY, YUME_ADEVENT_ADPRESENT, YUME_ADEVENT_ADABSENT,
    YUME_ADEVENT_ADPLAYING, YUME_ADEVENT_ADCOMPLETED, YUME_ADEVENT_ADERROR
}
