/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.util;

import java.util.Random;

public class MathUtils {
    public static final Random RANDOM = new Random(System.nanoTime());

    public static float random(float pMin, float pMax) {
        return pMin + RANDOM.nextFloat() * (pMax - pMin);
    }
}
