/*
 * Stand-in for com.facebook.ads.AdView (banner) from the Facebook Audience Network SDK, which is not served.
 * Ads are a service here and never deliver an ad: the banner stays empty and loadAd reports "no fill" to the
 * listener, later on the main thread, as the SDK does.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
