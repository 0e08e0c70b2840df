/*
 * Stand-in for com.facebook.ads.NativeAdView (template rendering) from the Facebook Audience Network SDK, which is
 * not served. No native ad ever loads, so there is nothing to render: the view is empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
