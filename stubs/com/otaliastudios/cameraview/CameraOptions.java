/*
 * Stand-in for the camera library's 1.x API (no camera exists here; see README): what the opened
 * camera supports.
 */
package com.otaliastudios.cameraview;

import java.util.LinkedHashSet;
import java.util.Set;

public class CameraOptions {
    private final Set<Size> pictureSizes = new LinkedHashSet<>();
    private final Set<AspectRatio> pictureAspectRatios = new LinkedHashSet<>();
    private final Set<Flash> flashModes = new LinkedHashSet<>();

    /**
     * Fixed sizes and flash modes per facing, where the library reads what the device camera
     * supports; front offers only OFF.
     */
    CameraOptions(Facing facing) {
        if (facing == Facing.BACK) {
            add(1536, 2048);
            add(768, 1024);
            add(1080, 1920);
            add(720, 1280);
            add(1080, 1080);
            flashModes.add(Flash.OFF);
            flashModes.add(Flash.ON);
            flashModes.add(Flash.AUTO);
            flashModes.add(Flash.TORCH);
        } else {
            add(960, 1280);
            add(720, 1280);
            flashModes.add(Flash.OFF);
        }
    }

    private void add(int width, int height) {
        Size size = new Size(width, height);
        pictureSizes.add(size);
        pictureAspectRatios.add(AspectRatio.of(width, height));
    }

    public Set<Size> getSupportedPictureSizes() {
        return pictureSizes;
    }

    public Set<AspectRatio> getSupportedPictureAspectRatios() {
        return pictureAspectRatios;
    }

    public Set<Flash> getSupportedFlash() {
        return flashModes;
    }
}
