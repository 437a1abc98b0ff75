/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
    private static final BufferObjectManager INSTANCE = new BufferObjectManager();

    public static BufferObjectManager getActiveInstance() {
        return INSTANCE;
    }

    public void unloadBufferObject(BufferObject pBufferObject) {
        // Unloads at once, where AndEngine queues it for the GL thread.
        if (pBufferObject != null) pBufferObject.mLoaded = false;
    }
}
