// Stands in for Facebook Audience Network's com.facebook.ads.AdSettings (ads are left out of this build).
package com.facebook.ads;

public class AdSettings {

    /**
     * Registers nothing, unlike Audience Network.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
