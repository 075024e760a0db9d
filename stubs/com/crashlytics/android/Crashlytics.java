/*
 * Stand-in for the crash reporting SDK (a service that is not rebuilt here; see README): it
 * writes to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
