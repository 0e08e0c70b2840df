/*
 * Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 0.9.x). The served 0.9.6.0 needs
 * the old Android support library, which is not served, so this small version is built on android AlertDialog:
 * a title, a message, positive and negative buttons with their callbacks, cancelable.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Wraps a platform AlertDialog, where the library's MaterialDialog extends Dialog itself, so
 * dismiss is the only call offered on the result. The builder gathers a title, a message, positive
 * and negative buttons with their callbacks, and whether the dialog is cancelable, and show builds
 * and displays the dialog in one step.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog alertDialog;

    private MaterialDialog(Builder builder) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(builder.context)
                .setCancelable(builder.cancelable);
        if (builder.title != null) {
            alertBuilder.setTitle(builder.title);
        }
        if (builder.content != null) {
            alertBuilder.setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            alertBuilder.setPositiveButton(builder.positiveText, (d, w) -> {
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (builder.negativeText != null) {
            alertBuilder.setNegativeButton(builder.negativeText, (d, w) -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        alertDialog = alertBuilder.create();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.alertDialog.show();
            return dialog;
        }
    }
}
