/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

/** The view that an ad view swaps its ads in. */
public interface TorrozaAdSwitcher {
}
