// Stands in for Facebook Audience Network's com.facebook.ads.Ad (ads are left out of this build).
package com.facebook.ads;

public interface Ad {
}
