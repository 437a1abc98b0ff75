/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

/** A sound loaded into Android's SoundPool, which does the playing. */
public class Sound {
    private final SoundPool mSoundPool;
    private final int mSoundID;

    public Sound(SoundPool pSoundPool, int pSoundID) {
        mSoundPool = pSoundPool;
        mSoundID = pSoundID;
    }

    public void play() {
        mSoundPool.play(mSoundID, 1f, 1f, 1, 0, 1f);
    }
}
