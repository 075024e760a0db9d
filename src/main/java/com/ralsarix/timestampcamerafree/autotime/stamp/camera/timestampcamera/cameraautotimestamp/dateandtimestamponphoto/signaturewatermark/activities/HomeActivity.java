/*
 * Home screen that routes the user onward: onCreate makes this activity the click listener of both
 * buttons, and onClick starts the camera screen for btnCamera and the gallery screen for any other
 * view.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;

/**
 * Home screen, opened by the splash: one button opens the camera, the other the gallery.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_home);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than btnCamera takes the gallery branch, so another button wired to this
        // listener would also open the gallery.
        if (view.getId() == R.id.btnCamera) {
            startActivity(new Intent(this, StampCamera_MainActivity.class));
        } else {
            startActivity(new Intent(this, StampCamera_ImageGalleryActivity.class));
        }
    }
}
