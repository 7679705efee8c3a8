// Stands in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (with the callbacks
// of its AdListener parent; ads are left out of this build).
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
