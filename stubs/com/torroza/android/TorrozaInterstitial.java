/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

/** A full-screen ad. */
public class TorrozaInterstitial {
}
