/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.engine.options.resolutionpolicy;

/** The surface fills the whole view. */
public class FillResolutionPolicy {
}
