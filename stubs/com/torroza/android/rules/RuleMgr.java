/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.rules;

import com.torroza.android.TorrozaAdManager;

import java.net.HttpURLConnection;
import java.util.List;

/** The cookies and parameters that go with every request to the SDK's server. */
public class RuleMgr {
    private static String cookie;

    public static void setCookies(HttpURLConnection connection) {
        if (cookie != null) connection.setRequestProperty("Cookie", cookie);
    }

    public static void saveCookies(HttpURLConnection connection, String label) {
        List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
        if (cookies != null && !cookies.isEmpty()) cookie = cookies.get(0);
    }

    public static StringBuilder getTorrozaRequestParams() {
        return new StringBuilder("dcn=").append(TorrozaAdManager.getDCN());
    }
}
