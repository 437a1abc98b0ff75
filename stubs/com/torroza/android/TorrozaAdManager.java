/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.content.Context;

import java.util.Date;
import java.util.GregorianCalendar;

/** The SDK settings that the app gives: network key, test mode, and the user profile it may pass on. */
public class TorrozaAdManager {
    public enum Gender {
        MALE("M"), FEMALE("F");

        private final String code;

        Gender(String code) {
            this.code = code;
        }

        public String code() {
            return code;
        }
    }

    public static boolean GlobalEnableAdServing = true;
    static String dcn;
    static boolean logging;
    private static boolean testMode;
    private static String mediationURL = "";
    private static Gender gender;
    private static GregorianCalendar birthday;
    private static String postCode;

    public static void init(Context context) {
    }

    public static void setDCN(String dcn) {
        TorrozaAdManager.dcn = dcn;
    }

    public static String getDCN() {
        return dcn;
    }

    public static void setLogging(boolean logging) {
        TorrozaAdManager.logging = logging;
    }

    public static void setTestMode(boolean testMode) {
        TorrozaAdManager.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getMediationURL() {
        return mediationURL;
    }

    public static Gender getGender() {
        return gender;
    }

    public static GregorianCalendar getBirthday() {
        return birthday;
    }

    public static Date getDob() {
        return birthday == null ? null : birthday.getTime();
    }

    /** Whole years since the birthday, or -1 when none is known. */
    public static int getAge() {
        if (birthday == null) return -1;
        GregorianCalendar now = new GregorianCalendar();
        int age = now.get(GregorianCalendar.YEAR) - birthday.get(GregorianCalendar.YEAR);
        if (now.get(GregorianCalendar.DAY_OF_YEAR) < birthday.get(GregorianCalendar.DAY_OF_YEAR)) age--;
        return age;
    }

    public static String getPostCode() {
        return postCode;
    }
}
