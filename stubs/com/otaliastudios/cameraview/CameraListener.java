/*
 * Stand-in for the camera library's 1.x API (no camera exists here; see README).
 */
package com.otaliastudios.cameraview;

/**
 * Camera events, delivered on the main thread; subclasses override the ones they need.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
