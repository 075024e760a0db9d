/*
 * Shows a splash layout, starts initializing the MobileAds SDK, and after a fixed delay opens
 * HomeActivity. The launch timer runs on its own schedule and does not wait for ads initialization
 * to finish, so the next screen opens after the same delay whether or not the SDK is ready.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class StampCamera_SplashActivity extends Activity {

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_splash_activity);

        // The completion listener does nothing, so no step here depends on initialization
        // finishing.
        MobileAds.initialize(StampCamera_SplashActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        // After 3000 ms it opens HomeActivity and finishes so Back does not return here. The
        // Handler is bound to the main looper; onDestroy drops the pending open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getBaseContext(), HomeActivity.class));
                finish();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        // A null token matches every entry, so all runnables posted through this handler are
        // removed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
