/*
 * Links focusable items for directional navigation: each item stores its neighbour in each of four
 * directions and a focus flag, and click performs its action and returns a boolean result.
 */
package com.zaldaren.braincube.entity;

public interface IFocusedEntity {
	IFocusedEntity getNextRightFocus();
	void setNextRightFocus(IFocusedEntity pNextRightEntity);

	IFocusedEntity getNextLeftFocus();
	void setNextLeftFocus(IFocusedEntity pNextLeftEntity);

	IFocusedEntity getNextDownFocus();
	void setNextDownFocus(IFocusedEntity pNextDownEntity);

	IFocusedEntity getNextUpFocus();
	void setNextUpFocus(IFocusedEntity pNextUpEntity);

	boolean isFocused();
	void setFocused(boolean pFocused);

	boolean click();
}
