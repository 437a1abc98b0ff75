package com.zaldaren.braincube.common;

/**
 * Interface to be implemented, when adding a {@link ClickListener} to an {@link ButtonSprite}.
 */
@SuppressWarnings({"UnusedDeclaration"})
public interface ClickListener {

    // Called when the owning button sprite is clicked by touch or key.
    public void onClickPerformed();
}
