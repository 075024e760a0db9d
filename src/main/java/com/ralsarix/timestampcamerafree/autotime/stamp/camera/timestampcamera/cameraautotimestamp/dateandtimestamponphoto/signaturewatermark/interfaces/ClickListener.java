package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces;

import android.view.View;

/**
 * Taps and long presses on a RecyclerView row, with the row's adapter position.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
