/*
 * Keeps a use counter and a disabled flag in its own SharedPreferences file, so both last across
 * launches. Only onStart raises the counter, and showing the dialog resets it to 0. The rate and
 * never buttons set the flag, after which showIfNeeded does nothing. The dialog field keeps more
 * than one dialog from being open at a time.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * Asks the user to rate the app once it has been used a few times. onStart counts one use;
 * showIfNeeded shows the dialog when enough uses are counted, unless the user has already rated
 * or declined. Each showing starts the count again, so "Later" asks again after as many uses.
 */
public class RatingDialog {
    private static final String PREFS = "RatingDialog";
    private static final String KEY_COUNT = "USE_COUNT";
    private static final String KEY_DISABLED = "DISABLED";
    /**
     * The dialog appears on the first showIfNeeded after onStart has run five times since the last
     * showing.
     */
    private static final int USES_BEFORE_ASKING = 5;
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * Only the latest dialog; showIfNeeded checks it, so a second call while a dialog is open does
     * nothing.
     */
    private Dialog dialog;

    public RatingDialog(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void onStart() {
        // apply writes in the background but updates the in-memory value at once, so a
        // showIfNeeded right after this sees the new count.
        prefs.edit().putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1).apply();
    }

    public void showIfNeeded() {
        if (prefs.getBoolean(KEY_DISABLED, false) || prefs.getInt(KEY_COUNT, 0) < USES_BEFORE_ASKING
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        // Reset before showing, so closing the dialog with back or an outside touch also counts as
        // a showing.
        prefs.edit().putInt(KEY_COUNT, 0).apply();
        View view = LayoutInflater.from(activity).inflate(R.layout.rating_dialog, null);
        dialog = new Dialog(activity, R.style.CustomAlertDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.rating_rate).setOnClickListener(v -> {
            // Disables before opening the store, so the user is not asked again even if the store
            // cannot be opened.
            disable();
            dialog.dismiss();
            openStore();
        });
        // Later only dismisses; since the counter is already 0, the dialog comes back after five
        // more uses.
        view.findViewById(R.id.rating_later).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.rating_never).setOnClickListener(v -> {
            disable();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void disable() {
        prefs.edit().putBoolean(KEY_DISABLED, true).apply();
    }

    /**
     * The store app's page for this app, or its web page when no store app is installed.
     */
    private void openStore() {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens an installed store app; with none installed, startActivity
            // throws ActivityNotFoundException and the web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
