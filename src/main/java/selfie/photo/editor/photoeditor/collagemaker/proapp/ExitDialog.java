/*
 * Shows an exit confirmation dialog that the user cannot cancel, with a native ad from
 * NativeHandlerAd placed inside it when that ad has finished loading. The exit button dismisses
 * the dialog and finishes the activity. The no button posts a sticky RefreshAd event on the
 * default EventBus and only dismisses. Any exception while building or showing the dialog is
 * logged to Crashlytics and still finishes the activity, so a failure there ends in the same place
 * as choosing exit.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.NativeAdView;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.utils.EventMsg;

public class ExitDialog {

    public static void showNativeAd(final Activity activity, NativeHandlerAd nativeHandlerAd) {

        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog, null);
            final Dialog main_dialog = new Dialog(activity, R.style.CustomAlertDialog);
            main_dialog.setContentView(view);

            // The ad block is rendered only when the ad exists and reports loaded; otherwise the
            // ad area keeps the visibility set in the layout.
            if (nativeHandlerAd.getNativeAd() != null && nativeHandlerAd.getNativeAd().isAdLoaded()) {
                // Rendered with the library's 300-high template, then added inside a container
                // padded by 6 on each side.
                View adView = NativeAdView.render(activity, nativeHandlerAd.getNativeAd(), NativeAdView.Type.HEIGHT_300);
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
                    // The dismiss is guarded by isShowing, and the activity is finished afterwards
                    // whether or not the dialog was still up.
                    if (main_dialog.isShowing())
                        main_dialog.dismiss();
                    activity.finish();
                }
            });

            Button noButton = view.findViewById(R.id.no_button);
            noButton.setBackgroundColor(Color.parseColor("#FFB300"));
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Sticky, so a subscriber that registers after this post still receives the
                    // refresh request.
                    EventBus.getDefault().postSticky(new EventMsg.RefreshAd());
                    if (main_dialog.isShowing())
                        main_dialog.dismiss();
                }
            });

            // Back presses and outside touches are both disabled, so only the two buttons close
            // the dialog.
            main_dialog.setCancelable(false);
            main_dialog.setCanceledOnTouchOutside(false);
            main_dialog.show();
        } catch (Exception e) {
            activity.finish();
            Crashlytics.logException(e);
        }
    }

}
