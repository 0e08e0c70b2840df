/*
 * Static helpers for the purchase error path. showErrorDonatingDialog shows a dialog the user
 * cannot cancel: its positive button calls errorDonatingContactUs and its negative button
 * dismisses it. errorDonatingContactUs opens an email chooser with a timestamped subject and a
 * body listing device details. If starting the chooser fails, it shows a toast instead. getTime
 * supplies the timestamp.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;

public class InAppHelper {


    public static void showErrorDonatingDialog(final Context context) {
        // Any failure while building or showing the dialog is logged to Crashlytics rather than
        // thrown to the caller.
        try {
            new MaterialDialog.Builder(context)
                    .title(R.string.unknown_error)
                    .cancelable(false)
                    .positiveText(R.string.report_bug)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            errorDonatingContactUs(context);
                        }
                    })
                    .negativeText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    // Contact Us
    public static void errorDonatingContactUs(Context context) {


        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.fromParts("mailto", "feedback@mail.example", null));

            // The plain subject string becomes the chooser title. The email subject adds the time
            // in parentheses, as in "<suggestion text> (<date time>)".
            String subject = AppConfig.getAppResources().getString(R.string.suggestion_feedback);
            intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getAppResources().getString(R.string.suggestion_feedback) + " (" + getTime() + ")");

            StringBuilder body = new StringBuilder();
            // Each line has the form "LABEL: value" followed by the platform line separator.
            // Together they give SDK level, release, manufacturer, model, language and app
            // version, then a dashed rule and two blank lines.
            body.append("SDK: ").append(Build.VERSION.SDK_INT).append(System.getProperty("line.separator"));
            body.append("RELEASE: ").append(Build.VERSION.RELEASE).append(System.getProperty("line.separator"));
            body.append("MANUFACTURER: ").append(Build.MANUFACTURER).append(System.getProperty("line.separator"));
            body.append("MODEL: ").append(Build.MODEL).append(System.getProperty("line.separator"));
            body.append("LOCALE: ").append(Locale.getDefault().getLanguage()).append(System.getProperty("line.separator"));
            // Nested so that a failed package lookup only drops the version line instead of
            // abandoning the whole email.
            try {
                body.append("APP VERSION: ").append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).append(System.getProperty("line.separator"));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            body.append("------------------------\n\n");

            intent.putExtra(Intent.EXTRA_TEXT, body.toString());

            context.startActivity(Intent.createChooser(intent, subject));


        } catch (Exception e) {
            // Reached when starting the chooser or any step above throws; the user sees a long
            // toast instead.
            Crashlytics.logException(e);
            String text = AppConfig.getAppResources().getString(R.string.not_found_email_app);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Formats the current time in the default locale's date-time style, so the text differs with
     * the device language.
     */
    public static String getTime() {
        return DateFormat.getDateTimeInstance().format(new Date());
    }


}
