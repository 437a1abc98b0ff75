package com.zaldaren.adhandler.util;

/** The ad handler's name for the shared location holder of the in-house ad library. */
public class LocationUtil extends com.zaldaren.ad.utils.LocationUtil {
}
