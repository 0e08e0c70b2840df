/*
 * Stand-in for com.facebook.ads.InterstitialAdListener from the Facebook Audience Network SDK, which is not
 * served.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
