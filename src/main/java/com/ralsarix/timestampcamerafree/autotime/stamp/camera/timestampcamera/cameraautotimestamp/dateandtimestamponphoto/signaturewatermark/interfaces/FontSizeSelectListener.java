package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces;

/**
 * Receives the font size a user picked in FontSizeSelectionDialog.
 */
public interface FontSizeSelectListener {
    void onSelect(int position, int fontSize);
}
