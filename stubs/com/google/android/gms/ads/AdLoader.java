/*
 * Stand-in for com.google.android.gms.ads.AdLoader from Google Mobile Ads (play-services-ads 19.x), which is not
 * served. Ads are a service here and never deliver an ad: loading ends in "no fill", which only an AdListener
 * would hear (the code sets none), so the native-ad listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private AdLoader() {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
