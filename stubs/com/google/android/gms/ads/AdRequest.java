/*
 * Stand-in for com.google.android.gms.ads.AdRequest from Google Mobile Ads (play-services-ads 19.x), which is not
 * served. A request carries nothing, as no ad is ever delivered.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
