// Stands in for Google Mobile Ads' com.google.android.gms.ads.AdListener (ads are left out of this build).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
