/*
 * Minimal activity that sets the cptcam_activity_base layout in onCreate and adds no other
 * behavior, so a subclass gets that content view unless it sets its own.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;

public class StampCamera_BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_base);
    }
}
