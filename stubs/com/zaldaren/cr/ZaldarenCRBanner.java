/* Stand-in for the cross-promotion banner library: it takes the promotion code and shows nothing of its own. */
package com.zaldaren.cr;

import android.app.Activity;
import android.util.Log;

public class ZaldarenCRBanner {
    private static ZaldarenCRBanner instance;
    private String code;

    public static synchronized ZaldarenCRBanner getInstance() {
        if (instance == null) instance = new ZaldarenCRBanner();
        return instance;
    }

    public void init(Activity activity, String code) {
        this.code = code;
    }

    public void showBanner() {
        Log.i("ZaldarenCR", "cross-promotion banner for " + code);
    }
}
