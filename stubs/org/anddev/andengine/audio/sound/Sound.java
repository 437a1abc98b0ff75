/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

/** A sound loaded into Android's SoundPool, which does the playing. */
public class Sound {
    private final SoundPool soundPool;
    private final int soundID;

    public Sound(SoundPool soundPool, int soundID) {
        this.soundPool = soundPool;
        this.soundID = soundID;
    }

    public void play() {
        soundPool.play(soundID, 1f, 1f, 1, 0, 1f);
    }
}
