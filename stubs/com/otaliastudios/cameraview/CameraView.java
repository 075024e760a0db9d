/*
 * Stand-in for the camera library's 1.x CameraView. No camera device exists here, so this view
 * plays the camera: start() "opens" it and reports CameraOptions to the listeners, the preview is
 * a plain dark area sized to the chosen picture's aspect ratio, and capturePicture() delivers a
 * JPEG of the chosen picture size with plain content. Flash, facing and gestures only keep their
 * state. See README.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private CameraOptions cameraOptions;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private SizeSelector pictureSizeSelector;
    private SessionType sessionType = SessionType.PICTURE;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(48, 48, 48));
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setPictureSize(SizeSelector selector) {
        pictureSizeSelector = selector;
        requestLayout();
    }

    public CameraOptions getCameraOptions() {
        return cameraOptions;
    }

    public Facing getFacing() {
        return facing;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    /**
     * Opens the camera: the options are reported on the main thread, as a device camera does.
     */
    public void start() {
        if (cameraOptions != null) {
            return;
        }
        final CameraOptions options = new CameraOptions(facing);
        cameraOptions = options;
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                if (cameraOptions != options) {
                    return;
                }
                for (CameraListener listener : listeners) {
                    listener.onCameraOpened(options);
                }
            }
        });
    }

    public void stop() {
        cameraOptions = null;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        if (cameraOptions != null) {
            stop();
            start();
        }
        return facing;
    }

    /**
     * The size the picture size selector picks first from the supported sizes, or the first
     * supported size without a selector; null while the camera is closed.
     */
    private Size getPictureSize() {
        if (cameraOptions == null) {
            return null;
        }
        List<Size> sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());
        if (pictureSizeSelector != null) {
            List<Size> selected = pictureSizeSelector.select(sizes);
            if (selected != null && !selected.isEmpty()) {
                return selected.get(0);
            }
        }
        return sizes.get(0);
    }

    /**
     * Takes a picture, delivered to onPictureTaken on the main thread; ignored while closed.
     */
    public void capturePicture() {
        final Size size = getPictureSize();
        if (size == null || sessionType != SessionType.PICTURE) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(96, 120, 144));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        picture.recycle();
        final byte[] bytes = jpeg.toByteArray();
        post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : listeners) {
                    listener.onPictureTaken(bytes);
                }
            }
        });
    }

    /**
     * The preview keeps the picture's aspect ratio across the available width, as far as the
     * available height allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = getPictureSize();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (size != null && width > 0) {
            int fitted = (int) ((long) width * size.getHeight() / size.getWidth());
            if (height == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || fitted < height) {
                height = fitted;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
