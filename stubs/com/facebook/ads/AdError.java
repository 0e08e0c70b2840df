/*
 * Stand-in for com.facebook.ads.AdError from the Facebook Audience Network SDK, which is not served. The only
 * error the stand-in ads report is "no fill".
 */
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError("No Fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
