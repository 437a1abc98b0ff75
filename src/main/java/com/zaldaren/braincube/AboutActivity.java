/*
 * Shows the about layout and finishes when its back button is clicked. It also keeps the shared
 * background music in step with the screen: the music is paused in onPause and started again
 * whenever the window gains focus, which playMusic skips while the music option is off.
 */
package com.zaldaren.braincube;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/** The about screen, closed by its back button. */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Button back = (Button) findViewById(R.id.BackButton);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioManager.pauseMusic();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			AudioManager.playMusic(this);
		}
	}
}
