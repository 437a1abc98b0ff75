/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class FadeInModifier extends BaseEntityModifier {
    public FadeInModifier(float pDuration, IEntityModifierListener pListener) {
        super(pDuration, pListener);
    }

    protected void onSetValue(IEntity pItem, float pPercentageDone) {
        pItem.setAlpha(pPercentageDone);
    }

    public FadeInModifier clone() {
        return new FadeInModifier(mDuration, mListener);
    }
}
