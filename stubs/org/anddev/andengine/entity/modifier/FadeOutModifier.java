/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class FadeOutModifier extends BaseEntityModifier {
    public FadeOutModifier(float pDuration, IEntityModifierListener pListener) {
        super(pDuration, pListener);
    }

    protected void onSetValue(IEntity pItem, float pPercentageDone) {
        pItem.setAlpha(1 - pPercentageDone);
    }

    public FadeOutModifier clone() {
        return new FadeOutModifier(mDuration, mListener);
    }
}
