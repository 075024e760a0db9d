/*
 * Stand-in for the mobile ads SDK (ads are a service that is not rebuilt here; see README): it
 * never loads an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code reported for every request: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
