/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.util;

import android.util.Log;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Logs the frames per second every few seconds. */
public class FPSLogger implements IUpdateHandler {
    private static final float INTERVAL = 5;
    private float mSeconds;
    private int mFrames;

    public void onUpdate(float pSecondsElapsed) {
        mSeconds += pSecondsElapsed;
        mFrames++;
        if (mSeconds >= INTERVAL) {
            Log.d("AndEngine", "FPS: " + mFrames / mSeconds);
            reset();
        }
    }

    public void reset() {
        mSeconds = 0;
        mFrames = 0;
    }
}
