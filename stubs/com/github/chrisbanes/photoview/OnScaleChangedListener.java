/*
 * The zoomable image view of the photo view library 2.x, which is not served; it hands on to the
 * served 1.x library (uk.co.senab.photoview), which does the zooming. See README.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
