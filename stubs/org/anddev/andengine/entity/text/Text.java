/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

/** A line of text in a font; its size follows the text. */
public class Text extends Entity {
    protected final Font mFont;
    protected String mText;

    public Text(float pX, float pY, Font pFont, String pText) {
        super(pX, pY);
        mFont = pFont;
        mText = pText;
    }

    public String getText() {
        return mText;
    }

    public float getWidth() {
        return mFont.getStringWidth(mText);
    }

    /**
     * Counts one line; AndEngine counts every line of the text.
     */
    public float getHeight() {
        return mFont.getLineHeight();
    }
}
