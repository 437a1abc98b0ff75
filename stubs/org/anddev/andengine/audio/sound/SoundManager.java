/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/** Owns the SoundPool that plays the game's sounds. */
public class SoundManager {
    private final SoundPool mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    public SoundPool getSoundPool() {
        return mSoundPool;
    }

    public void releaseAll() {
        mSoundPool.release();
    }
}
