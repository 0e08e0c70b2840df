/*
 * Starts loading a native ad with com.facebook.ads as soon as the object is constructed, unless
 * the user is premium or the run is in test lab. getNativeAd returns that ad, which may still be
 * loading, or null when loading was skipped. ExitDialog checks isAdLoaded before rendering it.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Context;

import com.facebook.ads.NativeAd;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class NativeHandlerAd {

    public NativeAd nativeAd;
    private String Native_id = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";


    public NativeHandlerAd(final Context context) {

        if (Utility.isPremium()) {
            return;
        }

        if (Utility.isTestLab()) {
            return;
        }

        nativeAd = new NativeAd(context, Native_id);
        Utility.setTestDevice();
        nativeAd.loadAd();

    }


    public NativeAd getNativeAd() {
        return nativeAd;
    }

}
