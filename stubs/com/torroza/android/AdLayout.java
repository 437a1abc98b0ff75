/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.view.View;

/** What an ad shows. */
public abstract class AdLayout {
    public abstract View getView();
}
