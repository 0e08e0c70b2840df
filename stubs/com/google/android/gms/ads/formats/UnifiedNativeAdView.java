/*
 * Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView from Google Mobile Ads (play-services-ads 19.x),
 * which is not served. It is the frame the app fills with a native ad's views; no native ad is ever delivered, so it
 * is never filled.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
