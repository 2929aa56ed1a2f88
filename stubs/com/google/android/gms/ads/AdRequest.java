/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (AdMob), which cannot be had here. A request
 * carries no targeting; only an empty one is ever built.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
