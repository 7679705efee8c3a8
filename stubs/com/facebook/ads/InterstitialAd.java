// Stands in for Facebook Audience Network's com.facebook.ads.InterstitialAd (ads are left out of this build):
// no ad ever loads, so isAdLoaded() is false and callers take their no-ad path.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never calls the listener, unlike Audience Network.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
