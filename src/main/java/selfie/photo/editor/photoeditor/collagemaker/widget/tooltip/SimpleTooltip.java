/*
 * A tooltip built through its Builder is two popup windows: a full-screen overlay that takes taps
 * around the tip, and a wrap-content bubble placed in show from the anchor's screen position. Both
 * windows are made up front in the constructor. show opens the overlay first so the bubble lies
 * above it, and dismiss closes whichever window is still open. The bubble window's own dismiss
 * listener also calls dismiss, so the overlay goes whenever the bubble goes.
 */
package selfie.photo.editor.photoeditor.collagemaker.widget.tooltip;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * A short tip in a bubble next to an anchor view, above it for Gravity.TOP and below it
 * otherwise. Unless the overlay is transparent, the screen behind is dimmed with the overlay
 * colour. A tap anywhere dismisses the tip.
 */
public class SimpleTooltip {

    private final View anchorView;
    private final PopupWindow overlayWindow;
    private final PopupWindow tipWindow;
    private final TextView tipView;
    private final int gravity;
    private final boolean animated;

    private SimpleTooltip(Builder builder) {
        Context context = builder.context;
        // density turns the dp sizes below into pixels; 10 dp of padding at density 3 is 30 px.
        float density = context.getResources().getDisplayMetrics().density;
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        animated = builder.animated;

        View overlay = new View(context);
        // The overlay colour is used at 60% so the screen stays visible under it.
        int color = builder.transparentOverlay ? Color.TRANSPARENT
                : (builder.overlayWindowBackgroundColor & 0x00FFFFFF) | 0x99000000;
        // The mask keeps the builder colour's RGB and replaces its alpha, so black becomes
        // #99000000 whatever alpha was passed.
        overlay.setBackgroundColor(color);
        // A tap anywhere on the overlay, outside the bubble, closes the whole tip.
        overlay.setOnClickListener(v -> dismiss());
        overlayWindow = new PopupWindow(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tipView = new TextView(context);
        tipView.setText(builder.textRes);
        tipView.setTextColor(ContextCompat.getColor(context, R.color.tooltip_text));
        int pad = Math.round(10 * density);
        tipView.setPadding(pad, pad, pad, pad);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(ContextCompat.getColor(context, R.color.tooltip_background));
        bubble.setCornerRadius(6 * density);
        tipView.setBackground(bubble);
        // Long tips wrap at 260 dp instead of running across the screen.
        tipView.setMaxWidth(Math.round(260 * density));
        tipView.setOnClickListener(v -> dismiss());
        tipWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // However the bubble window closes, the overlay closes with it. The call that
        // tipWindow.dismiss() makes back into dismiss finds the bubble already closed and only
        // closes the overlay.
        tipWindow.setOnDismissListener(this::dismiss);
    }

    public void show() {
        // Opened first so that the bubble, opened after it, sits on top.
        overlayWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        // The bubble is measured unconstrained, apart from its max width, because its size is
        // needed for placing it before it is shown.
        tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centres the bubble on the anchor: an anchor 200 px wide at x 100 with a 300 px bubble
        // gives 100 + (200 - 300) / 2 = 50.
        int x = location[0] + (anchorView.getWidth() - tipView.getMeasuredWidth()) / 2;
        // TOP puts the bubble's bottom edge on the anchor's top; any other gravity puts its top on
        // the anchor's bottom.
        int y = gravity == Gravity.TOP ? location[1] - tipView.getMeasuredHeight()
                : location[1] + anchorView.getHeight();
        // Negative positions are clamped to 0, so a bubble that would start left of or above the
        // screen is pinned to that edge; the right and bottom are not clamped.
        tipWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        if (animated) {
            // Fades the bubble in over 300 ms; the window itself appears at once.
            ObjectAnimator.ofFloat(tipView, View.ALPHA, 0f, 1f).setDuration(300).start();
        }
    }

    public boolean isShowing() {
        // Only the bubble window is checked, since the overlay always closes with it.
        return tipWindow.isShowing();
    }

    public void dismiss() {
        // Each window is closed only when open, so dismiss may be called again, including from the
        // dismiss listener.
        if (tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
        if (overlayWindow.isShowing()) {
            overlayWindow.dismiss();
        }
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private int textRes;
        /**
         * Defaults: bubble below the anchor, no fade and no dimming; while transparentOverlay is
         * true the background colour is ignored.
         */
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean transparentOverlay = true;
        private int overlayWindowBackgroundColor = Color.BLACK;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder overlayWindowBackgroundColor(int color) {
            this.overlayWindowBackgroundColor = color;
            return this;
        }

        /**
         * The anchor view must be set before show, which reads its position and attaches both
         * windows to it.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
