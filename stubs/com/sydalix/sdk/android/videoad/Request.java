/* Stand-in for the Sydalix video ad SDK: no network of its own; the classes its bundled parts use, with plain placeholder images. */
package com.sydalix.sdk.android.videoad;

/** The ad request an ad answered. */
public class Request {
}
