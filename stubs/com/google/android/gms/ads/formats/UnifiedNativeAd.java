/*
 * Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd from Google Mobile Ads (play-services-ads 19.x),
 * which is not served. No native ad is ever delivered, so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract void destroy();

    public abstract String getHeadline();
}
