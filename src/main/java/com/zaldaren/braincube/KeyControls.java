/*
 * Key codes for the game: the D-pad arrows, centre and Enter serve both for moving cubes in play
 * and for moving focus in menus. The two groups share the same codes, so which meaning applies
 * depends on the code handling the event.
 */
package com.zaldaren.braincube;

import android.view.KeyEvent;

public interface KeyControls
{
	public static final int KEY_CODE_UP_CUBE = KeyEvent.KEYCODE_DPAD_UP;
	public static final int KEY_CODE_DOWN_CUBE = KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int KEY_CODE_RIGHT_CUBE = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static final int KEY_CODE_LEFT_CUBE = KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int KEY_CODE_SET_SCROLL = KeyEvent.KEYCODE_DPAD_CENTER;
	public static final int KEY_CODE_CHANGE_CUBE = KeyEvent.KEYCODE_ENTER;

	public static final int KEY_CODE_UP_FOCUS = KeyEvent.KEYCODE_DPAD_UP;
	public static final int KEY_CODE_DOWN_FOCUS = KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int KEY_CODE_RIGHT_FOCUS = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static final int KEY_CODE_LEFT_FOCUS = KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int KEY_CODE_CLICK_FOCUS = KeyEvent.KEYCODE_DPAD_CENTER;
	public static final int KEY_CODE_CLICK_SECOND_FOCUS = KeyEvent.KEYCODE_ENTER;
}
