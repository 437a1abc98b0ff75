/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.sdkmanager;

import android.app.Activity;
import android.view.View;

import com.torroza.android.Ad;
import com.torroza.android.AdLayout;
import com.torroza.android.TorrozaContext;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

/** A banner from an SDK that a provider reaches; its status is 1 once the adapter made its view, -1 if not. */
public class GenericSDKAd extends Ad {
    private int m_Status = -1;
    private AdLayout m_Layout;

    public GenericSDKAd(SDKProvider provider, TorrozaContext context, AdService2 service, Activity activity, AdTag tag, int timeout) {
        super(context, service);
        m_Tag = tag;
        SDKAdapterBase adapter = provider.getAdapter(activity, 320, 50, tag.networkId);
        if (adapter != null) {
            final View view = adapter.createBannerView(null);
            if (view != null) {
                m_Status = 1;
                m_Layout = new AdLayout() {
                    public View getView() {
                        return view;
                    }
                };
            }
        }
        addRequestToReport(m_Status, tag);
    }

    public int getStatus() {
        return m_Status;
    }

    public AdLayout getLayout(Activity activity) {
        return m_Layout;
    }
}
