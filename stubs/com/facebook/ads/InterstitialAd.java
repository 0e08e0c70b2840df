/*
 * Stand-in for com.facebook.ads.InterstitialAd from the Facebook Audience Network SDK, which is not served. Ads
 * are a service here and never deliver an ad: loadAd reports "no fill" to the listener, later on the main thread,
 * as the SDK does, and the ad is never loaded, so it never shows.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Nothing is loaded, so nothing shows.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        adListener = null;
    }
}
