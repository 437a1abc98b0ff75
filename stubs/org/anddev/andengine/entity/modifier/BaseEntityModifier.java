/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * A modifier that runs for a duration, tells its listener when it starts and finishes, and sets a
 * value on the entity from the fraction of its duration that has passed. One instance may drive
 * several entities; each gets its own elapsed time.
 */
public abstract class BaseEntityModifier implements IEntityModifier {
    protected final float mDuration;
    protected final IEntityModifierListener mListener;
    /**
     * Each entity keeps its own elapsed time here; AndEngine's modifier keeps one, shared by every
     * entity it drives.
     */
    private final java.util.Map<IEntity, Float> mElapsed = new java.util.HashMap<IEntity, Float>();
    private boolean mRemoveWhenFinished = true;

    protected BaseEntityModifier(float pDuration, IEntityModifierListener pListener) {
        mDuration = pDuration;
        mListener = pListener;
    }

    public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
        mRemoveWhenFinished = pRemoveWhenFinished;
    }

    public boolean isRemoveWhenFinished() {
        return mRemoveWhenFinished;
    }

    public boolean onUpdate(float pSecondsElapsed, IEntity pItem) {
        Float elapsed = mElapsed.get(pItem);
        if (elapsed == null) {
            elapsed = 0f;
            onStart(pItem);
            if (mListener != null) mListener.onModifierStarted(this, pItem);
        } else if (elapsed >= mDuration) {
            return true;
        }
        elapsed = Math.min(mDuration, elapsed + pSecondsElapsed);
        mElapsed.put(pItem, elapsed);
        onSetValue(pItem, mDuration == 0 ? 1 : elapsed / mDuration);
        if (elapsed >= mDuration) {
            if (mListener != null) mListener.onModifierFinished(this, pItem);
            return true;
        }
        return false;
    }

    protected void onStart(IEntity pItem) {
    }

    protected abstract void onSetValue(IEntity pItem, float pPercentageDone);

    public abstract IEntityModifier clone();
}
