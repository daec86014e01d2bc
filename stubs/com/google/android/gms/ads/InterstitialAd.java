// Stand-in for the AdMob interstitial, which no registry serves: no ad ever loads, isLoaded()
// stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Never calls back the listener, unlike AdMob's load, which reports success or failure.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
