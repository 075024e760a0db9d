/*
 * Stand-in for the camera library's 1.x API (no camera exists here; see README): only the
 * constants the app uses.
 */
package com.otaliastudios.cameraview;

public enum Gesture {
    PINCH, TAP
}
