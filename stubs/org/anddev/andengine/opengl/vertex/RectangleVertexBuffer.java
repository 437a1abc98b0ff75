/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

/** The four corners of a sprite of the given size. */
public class RectangleVertexBuffer extends BufferObject {
    private float mWidth;
    private float mHeight;

    public RectangleVertexBuffer(int pDrawType, boolean pManaged) {
    }

    public void update(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }
}
