/*
 * Builds a 50-high banner from com.facebook.ads, adds it to the given LinearLayout at
 * construction, and requests an ad only when showBannerAd is called. The footer RelativeLayout is
 * hidden for premium users and on load errors, and shown once an ad loads. Callers construct, then
 * call showBannerAd, then destroy. Premium or test-lab runs leave bannerAdView null, so the later
 * calls return early.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class BannerAdHandler {

    private String Banner_id = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public Activity mainActivity;
    private AdView bannerAdView;
    private RelativeLayout adHeader;
    private LinearLayout linearLayout;

    public BannerAdHandler(Activity mainActivity, LinearLayout linearLayout, RelativeLayout adFooter) {

        // Premium users get the footer removed up front and nothing is created, so showBannerAd
        // and destroy find a null view and do nothing.
        if (Utility.isPremium()) {
            this.bannerAdView = null;
            adFooter.setVisibility(View.GONE);
            return;
        }

        // In test-lab runs the footer keeps its layout visibility, and mainActivity and
        // bannerAdView both stay null.
        if (Utility.isTestLab()) {
            return;
        }

        this.mainActivity = mainActivity;
        this.linearLayout = linearLayout;
        this.adHeader = adFooter;
        bannerAdView = new AdView(mainActivity, Banner_id, AdSize.BANNER_HEIGHT_50);
        Utility.setTestDevice();
        linearLayout.addView(bannerAdView);
    }


    public void showBannerAd() {

        if (mainActivity == null || bannerAdView == null) {
            return;
        }

        // Premium status is checked again at show time; nulling the view here also means destroy
        // no longer reaches it.
        if (Utility.isPremium()) {
            this.bannerAdView = null;
            return;
        }

        if (Utility.isTestLab()) {
            return;
        }

        if (linearLayout == null)
            return;

        if (adHeader == null)
            return;


        // The listener ties footer visibility to the load outcome: hidden on error, visible once
        // an ad arrives.
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                adHeader.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        bannerAdView.loadAd();
    }


    public void destroy() {

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        // Clearing the activity makes any later showBannerAd return at its first check.
        mainActivity = null;
    }

}
