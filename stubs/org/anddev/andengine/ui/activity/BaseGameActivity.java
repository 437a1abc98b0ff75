/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Runs the game's callbacks on the activity's lifecycle: onLoadEngine when created; on the first
 * resume onLoadResources, onLoadScene and onLoadComplete; then the engine runs while the activity
 * is resumed, with onResumeGame and onPauseGame around it.
 */
public abstract class BaseGameActivity extends Activity {
    protected Engine mEngine;
    private boolean mGameLoaded;
    private boolean mPaused = true;

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onLoadEngine();
        // This stub always asks for landscape; AndEngine takes the orientation from the engine
        // options.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        onSetContentView();
    }

    protected abstract void onSetContentView();

    @Override
    protected void onResume() {
        super.onResume();
        if (mPaused) doResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mPaused) doPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.stop();
    }

    private void doResume() {
        if (!mGameLoaded) {
            onLoadResources();
            mEngine.onLoadComplete(onLoadScene());
            onLoadComplete();
            mGameLoaded = true;
        }
        mPaused = false;
        mEngine.start();
        onResumeGame();
    }

    private void doPause() {
        mPaused = true;
        mEngine.stop();
        onPauseGame();
    }

    public void onResumeGame() {
    }

    public void onPauseGame() {
    }

    public Engine getEngine() {
        return mEngine;
    }

    public void runOnUpdateThread(Runnable pRunnable) {
        mEngine.runOnUpdateThread(pRunnable);
    }
}
