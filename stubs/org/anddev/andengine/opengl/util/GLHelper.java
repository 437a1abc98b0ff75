/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
    /**
     * Empty here; AndEngine loads the identity model-view matrix.
     */
    public static void setModelViewIdentityMatrix(GL10 pGL) {
    }
}
