/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd from Google Mobile Ads (play-services-ads 19.x), which is
 * not served. Ads are a service here and never deliver an ad: loadAd reports ERROR_CODE_NO_FILL to the listener,
 * later on the main thread, as the SDK does, and the ad is never loaded, so it never shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is loaded, so nothing shows.
     */
    public void show() {
    }
}
