/* Stand-in for the Smaato SOMA SDK: no network of its own; a banner with publisher and ad space ids gets an ad, one without fails. */
package com.smaato.SOMA;

public interface AdListener {
    void onReceiveAd(AdDownloader downloader, SOMAReceivedBanner banner);

    void onFailedToReceiveAd(AdDownloader downloader, ErrorCode code);
}
