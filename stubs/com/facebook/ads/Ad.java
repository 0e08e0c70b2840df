/*
 * Stand-in for com.facebook.ads.Ad from the Facebook Audience Network SDK, which is not served. Ads are a
 * service here and never deliver an ad: this marks the ad objects handed to the listeners.
 */
package com.facebook.ads;

public interface Ad {
}
