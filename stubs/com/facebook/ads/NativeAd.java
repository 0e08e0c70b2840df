/*
 * Stand-in for com.facebook.ads.NativeAd from the Facebook Audience Network SDK, which is not served. Ads are a
 * service here and never deliver an ad: loading ends in "no fill" (nobody listens, as the code sets no listener),
 * so the ad is never loaded.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }
}
