/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics), which is discontinued and not served.
 * Reported exceptions are written to the Android log instead of being sent.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
