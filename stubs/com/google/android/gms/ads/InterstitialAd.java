// Stand-in for the ad service's full-screen ad: there is no ad server here, so it never loads
// and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed false here; the real one turns true once an ad loads.
        return false;
    }

    public void show() {
    }
}
