/*
 * Starts loading one unified native ad from Google Mobile Ads as soon as the object is
 * constructed, and keeps the delivered ad for getNativeAd. In test-lab runs nothing is built, so
 * both builder and the ad stay null.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class GoogleNativeHandlerAd {

    public AdLoader.Builder builder;
    private UnifiedNativeAd nativeAd;

    public GoogleNativeHandlerAd(Context context) {

        if (Utility.isTestLab()) {
            return;
        }

        this.builder = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_UNIT_ID");

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The loader calls this when loading succeeds; until then, or if loading fails,
                // the field stays null.
                nativeAd = unifiedNativeAd;
            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("20541DFA1C51187A50CB1A3AA32B5070")
                .addTestDevice("D0D897A5B9B570B48CFA71C893F56AEB")
                .addTestDevice("2F989E08E27F8D63346682F5C14B96D1")
                .build());
    }


    /**
     * Callers must check for null, because the ad arrives some time after construction or not at
     * all.
     */
    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

}
