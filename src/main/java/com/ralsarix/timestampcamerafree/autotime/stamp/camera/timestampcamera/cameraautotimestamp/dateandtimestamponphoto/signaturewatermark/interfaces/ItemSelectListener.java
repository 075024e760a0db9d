package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces;

/**
 * Receives the row a user picked in a selection dialog and the item shown in it.
 */
public interface ItemSelectListener {
    void onSelect(int position, Object item);
}
