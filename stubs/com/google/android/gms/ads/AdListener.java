/*
 * Stand-in for com.google.android.gms.ads.AdListener from Google Mobile Ads (play-services-ads 19.x), which is not
 * served.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
