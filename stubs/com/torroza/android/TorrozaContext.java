/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.torroza.android.interstitial.InterstitialLayout;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** Where an ad is fetched and shown: the view or interstitial that hosts it. */
public abstract class TorrozaContext {
    public static String s_UserAgent;
    private static final String UUID_VALUE = UUID.randomUUID().toString();

    /** This install's id as an MD5 hex string. */
    public static String getMD5Uuid() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(UUID_VALUE.getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract boolean readyForAdFetch();

    public abstract Activity getActivity();

    public abstract Handler getHandler();

    public abstract void failed();

    public abstract boolean showAd(Ad ad);

    public abstract View getView();

    public abstract InterstitialLayout interstitialLayout();

    public abstract void nudgeAdFetcher();

    public abstract boolean mm4rmExpanded(Ad ad);

    public abstract void mm4rmRestored(Ad ad);

    public abstract void SDKAdVisible(boolean visible);

    public abstract String getPosition();

    public abstract boolean visible();
}
