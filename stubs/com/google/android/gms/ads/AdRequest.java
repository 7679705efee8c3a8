// Stands in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (ads are left out of this build).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
