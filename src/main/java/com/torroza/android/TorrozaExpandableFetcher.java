/*
 * Starts a background fetch only while alreadyRunning is clear. The thread waits for the shared
 * user agent, looks up the position's rules, fetches an OrmmaAd and reports the result to the
 * listener. showAd later hands the held ad to the context.
 */
package com.torroza.android;

import com.torroza.android.rules.AdMaxPosition;
import com.torroza.android.rules.Rule;

public class TorrozaExpandableFetcher {
	private OrmmaAd ad;
    private TorrozaExpandableAdView adView;
    private final String position;
	private TorrozaContext context;
	private TorrozaExpandableListener listener;
    volatile boolean alreadyRunning;

	public TorrozaExpandableFetcher(String position) {
        alreadyRunning = false;
		this.position = position;
	}

    /**
     * Returns at once while a fetch is running, so the context, listener and view passed in that
     * call are not used.
     */
    public void getAd(TorrozaContext context, TorrozaExpandableListener listener, TorrozaExpandableAdView adView) {
        if (alreadyRunning) return;
		this.context = context;
		this.listener = listener;
        this.adView = adView;
        alreadyRunning = true;
        new FetchThread().start();
	}

	/**
	 * Needs an earlier getAd to set its context; the ad is counted and dropped only if the
	 * context's showAd returns true.
	 */
	public void showAd() {
		if (context.showAd(ad)) {
			ad.addDisplayToReport();
			ad = null;
		}
	}
	
	private class FetchThread extends Thread {
		public FetchThread() {
			TorrozaLog.i("Thread is called");			
		}

		@Override
		public void run() {
            alreadyRunning = true;
			ad = null;
			int cnt = 0;
			AdMaxPosition adPosition = null;
			synchronized (TorrozaContext.class) {
				try {
					while (TorrozaContext.s_UserAgent == null) {
						TorrozaContext.class.wait(1000);
					}
				}
				catch (InterruptedException ie) {}
			}

			// Makes up to 10 lookups one second apart. The wait is on this fetcher, so a notify
			// from the context's failed() can end a wait early.
			while (adPosition == null && cnt++ < 10) {
				adPosition = Rule.getPosition(position);
				if (adPosition == null) {
					TorrozaLog.i(position, "No AD fetch rules for position '" + position + "'");
					try {
						synchronized(TorrozaExpandableFetcher.this) {
							try { TorrozaExpandableFetcher.this.wait(1000); } catch (InterruptedException ie) {}
						}
					} catch (Exception e) {}
				}
			}
		
			if (adPosition == null) {
				TorrozaLog.i("No ads");
				alreadyRunning = false;
			} else {
				if (ad == null && context != null) {
                    ad = (OrmmaAd) adPosition.fetchAd(context, context.getActivity(), true);
                }
				if (ad == null) {
					context.failed();
					listener.onFailedToReceiveAd(adView);
				} else {
                    listener.onReceiveAd(adView);
                    ad.setExpandableListener(listener);
                    ad.setExpandableAdView(adView);
				}
                alreadyRunning = false;
                return;
			}
		}
	}
}
