/*
 * Shows the options screen with two on/off toggles that flip the shared GameOptions.sound and
 * GameOptions.music flags; the music toggle also starts or pauses playback at once. onPause saves
 * both flags and pauses music, and regaining window focus calls AudioManager.playMusic again.
 */
package com.zaldaren.braincube;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/*
 * Activity Class for Options Window
 */
public class OptionsActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.options);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ImageView background = (ImageView) findViewById(R.id.OptionsBackground);

		RelativeLayout optionsLayout = (RelativeLayout) findViewById(R.id.OptionsLayout);
		final ImageView sound = (ImageView) findViewById(R.id.Sound);
		final ImageView music = (ImageView) findViewById(R.id.Music);
		// Icons start from the current flags, so the screen shows the state held in GameOptions.
		if (GameOptions.sound) {
			sound.setImageResource(R.drawable.on);
		} else {
			sound.setImageResource(R.drawable.off);
		}
		if (GameOptions.music) {
			music.setImageResource(R.drawable.on);
		} else {
			music.setImageResource(R.drawable.off);
		}
		sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameOptions.sound) {
					sound.setImageResource(R.drawable.off);
					GameOptions.sound = false;
				} else {
					GameOptions.sound = true;
					sound.setImageResource(R.drawable.on);
				}
			}

		});
		music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning music off pauses it immediately; turning it on starts it with this
				// activity as context.
				if (GameOptions.music) {
					music.setImageResource(R.drawable.off);
					GameOptions.music = false;
					AudioManager.pauseMusic();
				} else {
					GameOptions.music = true;
					AudioManager.playMusic(OptionsActivity.this);
					music.setImageResource(R.drawable.on);
				}
			}

		});

		// Center the background when it is larger than the screen
		RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(
				optionsLayout.getLayoutParams());
		// Example: an 800-pixel-wide screen and a 1024-wide drawable give (800 - 1024) / 2 = -112,
		// shifting the layout 112 pixels left, with the same margin on the right.
		int leftMargin = (dm.widthPixels - background.getDrawable()
				.getMinimumWidth()) / 2;
		int topMargin = (dm.heightPixels - background.getDrawable()
				.getMinimumHeight()) / 2;

		// A background smaller than the screen would give positive margins, which are clamped to 0
		// so the layout is never inset.
		if (topMargin > 0) {
			topMargin = 0;
		}
		if (leftMargin > 0) {
			leftMargin = 0;
		}
		tableLayoutParams.leftMargin = leftMargin;
		tableLayoutParams.topMargin = topMargin;
		tableLayoutParams.rightMargin = tableLayoutParams.leftMargin;
		tableLayoutParams.bottomMargin = tableLayoutParams.topMargin;
		optionsLayout.setLayoutParams(tableLayoutParams);
		Button back = (Button) findViewById(R.id.BackButton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Persists the toggles whenever the screen leaves the foreground, not only when Back is
		// pressed.
		GameOptions.saveSoundsPreferences();
		AudioManager.pauseMusic();

	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Pairs with the pause in onPause, so playback resumes when this window has focus
			// again.
			AudioManager.playMusic(this);
		}
	}

}
