/*
 * Stand-in for the mobile ads SDK (ads are a service that is not rebuilt here; see README): it
 * never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static void initialize(Context context, String applicationId) {
    }
}
