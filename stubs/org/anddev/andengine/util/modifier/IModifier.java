/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }

    void setRemoveWhenFinished(boolean pRemoveWhenFinished);

    boolean isRemoveWhenFinished();

    /** Advances the modifier on the item; returns true once it has finished. */
    boolean onUpdate(float pSecondsElapsed, T pItem);
}
