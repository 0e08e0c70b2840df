/*
 * Stand-in for com.google.android.gms.ads.MobileAds from Google Mobile Ads (play-services-ads 19.x), which is not
 * served. Ads are a service here and never deliver an ad; there is nothing to initialise.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
