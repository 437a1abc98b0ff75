/* Stand-in for the Smaato SOMA SDK: no network of its own; a banner with publisher and ad space ids gets an ad, one without fails. */
package com.smaato.SOMA;

public enum ErrorCode { NO_AD_AVAILABLE }
