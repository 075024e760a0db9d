/*
 * Stand-in for the mobile ads SDK (ads are a service that is not rebuilt here; see README): it
 * never loads an ad.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
