/*
 * Helps set up the legacy android.hardware.Camera: it opens the default camera, computes the
 * display rotation for a camera's preview, and chooses a preview size. setCameraParameter tries
 * exact 1280x720, 1920x1080 and 640x480 sizes in that order. It then tries the widest 16:9, 4:3
 * and square sizes, then the first size the camera lists, and writes the choice back to the
 * camera.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.view.Surface;

import java.util.List;

public class StampCamera_CameraUtils {
    private static CameraDevice cameraDevice;
    private Camera camera;
    private CameraManager cameraManager;

    /**
     * camera is the opened camera that setCameraParameter configures.
     */
    public StampCamera_CameraUtils(Camera camera) {
        this.camera = camera;
    }

    /**
     * Camera.open() opens the first back-facing camera and returns null when the device has none.
     */
    public static Camera getOldCamera() {
        return Camera.open();
    }

    /**
     * Returns the angle for Camera.setDisplayOrientation so the preview matches the screen. For a
     * back camera with orientation 90 and the display at ROTATION_0, the result is (90-0+360)%360
     * = 90; with the display at ROTATION_90 it is 0.
     */
    public static int getCameraOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Converts the Surface.ROTATION_* constants into 0, 90, 180 and 270 degrees.
        if (rotation != Surface.ROTATION_90) {
            int degrees = 180;
            if (rotation != Surface.ROTATION_180) {
                degrees = 270;
                if (rotation != Surface.ROTATION_270) {
                    degrees = 0;
                }
            }
            rotation = degrees;
        } else {
            rotation = 90;
        }
        // The front camera is mirrored, so the angle is turned the other way. For example,
        // orientation 270 with rotation 0 gives (360-270)%360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraInfo.orientation + rotation) % 360)) % 360;
        }
        return ((cameraInfo.orientation - rotation) + 360) % 360;
    }

    public void setCameraParameter() {
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.getSupportedFlashModes();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        int width;
        int height;
        // 720p is tried first, so a camera that lists both 1280x720 and 1920x1080 gets 1280x720.
        if (find720P(supportedPreviewSizes)) {
            width = 1280;
            height = 720;
        } else if (find1080P(supportedPreviewSizes)) {
            width = 1920;
            height = 1080;
        } else if (findVGA(supportedPreviewSizes)) {
            width = 640;
            height = 480;
        } else {
            Camera.Size size = findMax16_9(supportedPreviewSizes);
            if (size != null) {
                width = size.width;
                height = size.height;
            } else {
                // This size is kept only if every search below fails and the first listed size is
                // null.
                width = 320;
                height = 240;
            }
            if (size == null) {
                size = findMax4_3(supportedPreviewSizes);
                if (size != null) {
                    width = size.width;
                    height = size.height;
                }
            }
            if (size == null) {
                size = findMax1_1(supportedPreviewSizes);
                if (size != null) {
                    width = size.width;
                    height = size.height;
                }
            }
            if (size == null) {
                // The camera is expected to list at least one preview size; an empty list throws
                // IndexOutOfBoundsException here.
                Camera.Size firstSize = supportedPreviewSizes.get(0);
                if (firstSize != null) {
                    width = firstSize.width;
                    height = firstSize.height;
                }
            }
        }
        parameters.setPreviewSize(width, height);
        // The new preview size takes effect only once the changed Parameters are written back
        // here.
        this.camera.setParameters(parameters);
    }

    private boolean find720P(List<Camera.Size> list) {
        for (Camera.Size size : list) {
            if (size.width == 1280 && size.height == 720) {
                return true;
            }
        }
        return false;
    }

    private boolean find1080P(List<Camera.Size> list) {
        for (Camera.Size size : list) {
            if (size.width == 1920 && size.height == 1080) {
                return true;
            }
        }
        return false;
    }

    private boolean findVGA(List<Camera.Size> list) {
        for (Camera.Size size : list) {
            if (size.width == 640 && size.height == 480) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ratio is tested exactly in integers: 1280x720 passes since 1280*9 = 720*16 = 11520, but
     * 854x480 fails since 7686 differs from 7680. Among matches the widest wins and a tie keeps
     * the earlier entry; the result is null if none match.
     */
    private Camera.Size findMax16_9(List<Camera.Size> list) {
        Camera.Size size = null;
        for (Camera.Size candidate : list) {
            if (candidate.width * 9 == candidate.height * 16 && (size == null || candidate.width > size.width)) {
                size = candidate;
            }
        }
        return size;
    }

    /**
     * Uses the same exact integer test for 4:3, so 640x480 passes as 640*3 = 480*4 = 1920.
     */
    private Camera.Size findMax4_3(List<Camera.Size> list) {
        Camera.Size size = null;
        for (Camera.Size candidate : list) {
            if (candidate.width * 3 == candidate.height * 4 && (size == null || candidate.width > size.width)) {
                size = candidate;
            }
        }
        return size;
    }

    /**
     * Returns the widest size whose width equals its height, or null.
     */
    private Camera.Size findMax1_1(List<Camera.Size> list) {
        Camera.Size size = null;
        for (Camera.Size candidate : list) {
            if (candidate.width == candidate.height && (size == null || candidate.width > size.width)) {
                size = candidate;
            }
        }
        return size;
    }
}
