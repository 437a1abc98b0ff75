package com.zaldaren.braincube.common;

import android.view.KeyEvent;
import android.view.View;

/**
 * One handler for a menu control's touches and keys: DPAD_CENTER or ENTER pressed on it clicks it.
 */
public abstract class KeyClickAction implements View.OnKeyListener, View.OnTouchListener {

	public abstract void onClick(View v);

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down clicks, so one press clicks once and not again on release.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			onClick(v);
			return true;
		}
		// Other keys go on to the view's usual handling.
		return false;
	}
}
