package com.zaldaren.braincube;

import android.content.Context;
import android.media.MediaPlayer;

import org.anddev.andengine.audio.sound.Sound;

import java.util.EnumMap;
import java.util.Map;

/**
 * The game's audio: one background music player shared by every screen, which plays only while the
 * music option is on, and the game screen's sounds, which play only while the sound option is on.
 */
public class AudioManager {

	public enum AudioType {
		BUTTON_PRESSED, ARROW, CUBE_MOVE_VERTICAL, CUBE_MOVE_HORIZONTAL, GAME_OVER, GLASS, GLASS_DESTROY,
		TELEPORT, WOOD, ZERO_SWITCHER, BRIDGE_APPEAR, BRIDGE_DISAPPEAR, BARRIER_APPEAR, BARRIER_DISAPPEAR
	}

	/**
	 * Static so one track plays on across screens instead of restarting on each one.
	 */
	private static MediaPlayer music;

	private final Map<AudioType, Sound> sounds = new EnumMap<AudioType, Sound>(AudioType.class);

	public static void playMusic(Context context) {
		if (!GameOptions.music) {
			return;
		}
		// The player is made on the first play with music on, from the application context, so it
		// holds no finished activity.
		if (music == null) {
			music = MediaPlayer.create(context.getApplicationContext(), R.raw.mix);
			music.setLooping(true);
		}
		// Calls from every screen's focus change leave a playing track alone.
		if (!music.isPlaying()) {
			music.start();
		}
	}

	public static void pauseMusic() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public void putAudio(Sound sound, AudioType type) {
		sounds.put(type, sound);
	}

	public void play(AudioType type) {
		// A type that no sound was put for stays silent.
		Sound sound = sounds.get(type);
		if (GameOptions.sound && sound != null) {
			sound.play();
		}
	}
}
