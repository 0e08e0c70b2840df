/*
 * Stand-in for com.facebook.ads.AdSize from the Facebook Audience Network SDK, which is not served.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
