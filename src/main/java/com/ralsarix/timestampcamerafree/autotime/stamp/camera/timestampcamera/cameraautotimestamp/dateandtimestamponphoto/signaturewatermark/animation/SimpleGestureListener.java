/*
 * Turns GestureDetector callbacks into axis-resolved events for one Listener. Each scroll is
 * passed on whole, then again as one horizontal or vertical distance. Each fling becomes one of
 * four direction codes.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports scrolls and the direction of a fling: SWIPE_LEFT, SWIPE_RIGHT, SWIPE_DOWN (3) or
 * SWIPE_UP, whichever axis moved most.
 */
public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_DOWN = 3;
    public static final int SWIPE_UP = 4;

    public interface Listener {
        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onScrollHorizontal(float distance);

        void onScrollVertical(float distance);

        void onFling(int flingTowards);
    }

    private final Listener listener;

    public SimpleGestureListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        listener.onScroll(e1, e2, distanceX, distanceY);
        // Ties go to vertical: with distanceX 5 and distanceY -5, onScrollVertical receives -5.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            listener.onScrollHorizontal(distanceX);
        } else {
            listener.onScrollVertical(distanceY);
        }
        // Both handlers return false, so the detector reports these events as not consumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            listener.onFling(velocityX > 0 ? SWIPE_RIGHT : SWIPE_LEFT);
        } else {
            // View Y grows downward, so a positive Y velocity is a downward fling. For example,
            // velocityX 200 and velocityY -900 gives SWIPE_UP.
            listener.onFling(velocityY > 0 ? SWIPE_DOWN : SWIPE_UP);
        }
        return false;
    }
}
