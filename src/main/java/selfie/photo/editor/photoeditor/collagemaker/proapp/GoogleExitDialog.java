package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.utils.EventMsg;

/**
 * Exit confirmation dialog that can embed an already-loaded AdMob native ad. The AdMob
 * counterpart of ExitDialog.
 */
public class GoogleExitDialog {

    public static void showNativeAd(final Activity activity, GoogleNativeHandlerAd googleNativeHandlerAd) {

        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog, null);
            final Dialog main_dialog = new Dialog(activity, R.style.CustomAlertDialog);
            main_dialog.setContentView(view);

            UnifiedNativeAd nativeAd = googleNativeHandlerAd.getNativeAd();
            if (nativeAd != null) {
                // AdMob draws nothing itself: the ad's headline goes into the ad view, which is
                // then bound to the ad.
                UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                TextView headline = new TextView(activity);
                headline.setText(nativeAd.getHeadline());
                adView.addView(headline);
                adView.setHeadlineView(headline);
                adView.setNativeAd(nativeAd);
                LinearLayout nativeAdContainer = view.findViewById(R.id.native_ad_container);
                nativeAdContainer.setPadding(6, 6, 6, 6);
                RelativeLayout adArea = view.findViewById(R.id.view);
                adArea.setVisibility(View.VISIBLE);
                nativeAdContainer.addView(adView);
            }

            Button exitButton = view.findViewById(R.id.exit_button);
            exitButton.setBackgroundColor(Color.parseColor("#FFB300"));
            exitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (main_dialog.isShowing())
                        main_dialog.dismiss();
                    activity.finish();
                }
            });

            Button noButton = view.findViewById(R.id.no_button);
            noButton.setBackgroundColor(Color.parseColor("#FFB300"));
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Sticky, like ExitDialog's RefreshAd: MainActivity loads a new AdMob native ad.
                    EventBus.getDefault().postSticky(new EventMsg.RefreshAdGoogle());
                    if (main_dialog.isShowing())
                        main_dialog.dismiss();
                }
            });

            main_dialog.setCancelable(false);
            main_dialog.setCanceledOnTouchOutside(false);
            main_dialog.show();
        } catch (Exception e) {
            activity.finish();
            Crashlytics.logException(e);
        }
    }

}
