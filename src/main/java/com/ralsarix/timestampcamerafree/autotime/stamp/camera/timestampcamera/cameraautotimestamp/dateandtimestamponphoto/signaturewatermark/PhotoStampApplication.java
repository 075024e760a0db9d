/*
 * Application subclass whose onCreate only calls the superclass, so it adds no app-wide startup
 * work.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import android.app.Application;

public class PhotoStampApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
