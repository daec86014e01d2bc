// Stand-in for AdMob's ad listener: the callbacks that SharingActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
