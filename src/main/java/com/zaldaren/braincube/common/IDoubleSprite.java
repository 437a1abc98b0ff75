/*
 * Contract for a sprite that switches between two states, read and set through the first flag.
 */
package com.zaldaren.braincube.common;

public interface IDoubleSprite {
    public void changeImage();

    public boolean isFirst();

    public void setFirst(boolean isFirst);
}
