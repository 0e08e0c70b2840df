/*
 * Loads and shows an interstitial through the Google Mobile Ads SDK, and skips all of it for
 * premium users. Loading is also skipped in test-lab runs. initAndLoad must run first: it creates
 * the ad and requests it. Its close listener notifies the optional AdsCloseListener and then
 * requests the next ad. showAd shows only an ad that has already loaded and otherwise triggers a
 * reload. showAdWithClounter throttles showAd with a counter that every instance shares through
 * static fields.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class GoogleIntertitialAdHandler {

    private String Interstital_id = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    /**
     * Both fields are static and shared by all instances; because current starts equal to the
     * limit of 1, the very first counted call already tries to show.
     */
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

        // An ad that has already loaded is kept; a missing or unloaded one is replaced by a fresh
        // instance.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            return;

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Interstital_id);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The caller is notified first, and then the next ad is requested on the same
                // instance.
                if (adsCloseListener != null) adsCloseListener.onAdClosed();

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("D0D897A5B9B570B48CFA71C893F56AEB")
                        .addTestDevice("2F989E08E27F8D63346682F5C14B96D1")
                        .build();

                mInterstitialAd.loadAd(adRequest);
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Returns true only when a loaded ad was shown. It returns false for premium users, when no ad
     * is ready yet (after asking for a reload), or when show throws.
     */
    public boolean showAd() {

        if (Utility.isPremium()) {
            return false;
        }

        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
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
            // Does nothing when no ad exists, either because initAndLoad was not called or because
            // it returned early, and does nothing when an ad is already loaded.
            if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
                AdRequest adRequest = (new AdRequest.Builder()).build();
                mInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception localException) {
            return;
        }
    }


    /**
     * With a limit of 3, the first call returns false and sets current to 2, and the second
     * returns false and sets it to 3. The third calls showAd, and only a successful show resets
     * current to 1; a failed show leaves it at 3, so the next call tries again. With the default
     * limit of 1, every call tries to show.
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


    public void setAdsCloseListener(AdsCloseListener adsCloseListener) {
        this.adsCloseListener = adsCloseListener;
    }


    public interface AdsCloseListener {
        public void onAdClosed();
    }

}
