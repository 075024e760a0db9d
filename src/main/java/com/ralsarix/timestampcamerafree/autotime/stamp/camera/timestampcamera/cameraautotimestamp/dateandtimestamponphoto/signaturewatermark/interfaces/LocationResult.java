package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces;

import android.location.Location;

/**
 * Receives a position fix from StampCamera_LocationProvider; null when none could be had.
 */
public interface LocationResult {
    void gotLocation(Location location);
}
