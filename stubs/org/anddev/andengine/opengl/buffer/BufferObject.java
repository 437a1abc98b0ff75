/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.buffer;

/** Data that a device would upload to the GPU; here it only knows whether it is loaded. */
public class BufferObject {
    boolean mLoaded = true;

    public boolean isLoaded() {
        return mLoaded;
    }
}
