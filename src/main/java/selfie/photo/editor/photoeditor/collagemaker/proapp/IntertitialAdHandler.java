/*
 * Runs the same interstitial workflow as the Google handler, but with com.facebook.ads.
 * initAndLoad creates and loads the ad, keeps one that has already loaded, and skips premium users
 * and test-lab runs. When the user dismisses an ad, the listener requests a new one and then
 * notifies the optional AdsCloseListener. showAd shows only a loaded ad and otherwise asks for a
 * reload. showAdWithClounter throttles showAd with a static counter shared by every instance, and
 * destroy releases the ad.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mikepenz.iconics.Iconics;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class IntertitialAdHandler {

    private String Interstital_id = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static int ADS_VISIBLE_LIMIT = 1;
    public static int current = 1;
    public InterstitialAd mInterstitialAd;
    public AdsCloseListener adsCloseListener;

    public void initAndLoad(Context context) {

        if (Utility.isPremium()) {
            return;
        }
        if (Utility.isTestLab()) {
            return;
        }

        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded())
            return;

        mInterstitialAd = new InterstitialAd(context, Interstital_id);
        // The listener is attached after the ad is created and before loadAd, so every callback
        // from the first load reaches it.
        Utility.setTestDevice();
        mInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The reload comes before the callback, and reloadAd sends a request only while
                // the dismissed ad no longer reports loaded.
                reloadAd();
                if (adsCloseListener != null) adsCloseListener.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; nothing retries here, so the next request comes from
                // showAd calling reloadAd.
                Log.i(Iconics.TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        mInterstitialAd.loadAd();
    }


    /**
     * Returns true only when a loaded ad was shown. It returns false for premium users, when no ad
     * is ready (after requesting one), or when show throws.
     */
    public boolean showAd() {
        if (Utility.isPremium()) {
            return false;
        }
        try {
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.show();
                return true;
            }

            reloadAd();

        } catch (Exception localException) {
            return false;
        }
        return false;
    }


    private void reloadAd() {
        try {
            // Does nothing when initAndLoad never created an ad, for example for premium users or
            // in test-lab runs.
            if (mInterstitialAd != null && !mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.loadAd();
            }
        } catch (Exception localException) {
            return;
        }
    }


    /**
     * With a limit of 2, the first call returns false and sets current to 2, and the second call
     * calls showAd. A successful show resets current to 1; a failed one leaves it at 2, so the
     * next call tries again.
     */
    public boolean showAdWithClounter() {
        if (current >= ADS_VISIBLE_LIMIT) {
            boolean show_visible = showAd();
            if (show_visible) {
                current = 1;
            }
            return show_visible;

        } else {
            current++;
            return false;
        }
    }

    /**
     * Does nothing when no ad was ever created.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }


    public void setAdsCloseListener(AdsCloseListener adsCloseListener) {
        this.adsCloseListener = adsCloseListener;
    }

    public interface AdsCloseListener {
        public void onAdClosed();
    }

}
