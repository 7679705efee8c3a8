// Stands in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (play-services-ads 19.x;
// ads are left out of this build): no ad ever loads, so isLoaded() is false and callers take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never calls the listener, unlike Google Mobile Ads.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
