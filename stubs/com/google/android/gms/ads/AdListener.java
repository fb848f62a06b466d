/*
 * Stand-in for AdMob's AdListener: banner ad lifecycle callbacks, all empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
