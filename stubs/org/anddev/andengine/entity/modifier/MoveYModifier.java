/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends BaseEntityModifier {
    private final float mFromY;
    private final float mToY;

    public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener) {
        super(pDuration, pListener);
        mFromY = pFromY;
        mToY = pToY;
    }

    protected void onSetValue(IEntity pItem, float pPercentageDone) {
        pItem.setPosition(pItem.getX(), mFromY + (mToY - mFromY) * pPercentageDone);
    }

    public MoveYModifier clone() {
        return new MoveYModifier(mDuration, mFromY, mToY, mListener);
    }
}
