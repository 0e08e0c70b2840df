/*
 * A touch sequence builds one Path in view coordinates, clamped to the view, and onDraw shows it
 * dashed over the stretched bitmap. On touch-up askToCut closes the path and shows a dialog. Yes
 * runs cutOut, which maps the outline into bitmap pixels, stores the result in the static cache
 * and only then calls the listener, so the listener can read getBitmapFromMemCache. No clears the
 * path and calls the listener's other method.
 */
package selfie.photo.editor.photoeditor.collagemaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * Free-hand cut-out. The view shows the bitmap stretched to its size; the user traces around a
 * part of it in one stroke. When the finger lifts, the outline is closed and a dialog asks whether
 * to cut. Yes keeps the traced part, transparent outside the outline and cropped to it, for
 * getBitmapFromMemCache and tells the listener; No clears the outline.
 */
public class FreeHandCropView extends View {

    /**
     * The last cut-out.
     */
    private static Bitmap memCache;

    private final Bitmap bitmap;
    private final ImageCropListener listener;
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True from touch-down until touch-up or cancel; a move or touch-up with no touch-down first
     * is ignored.
     */
    private boolean tracing;

    public FreeHandCropView(Context context, Bitmap bitmap, ImageCropListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        // Dashes are 8 dp long with 4 dp gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 4 * density}, 0));
    }

    public static Bitmap getBitmapFromMemCache() {
        return memCache;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps the outline inside the view, so after mapping the cut area stays inside
        // the bitmap.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float y = Math.max(0, Math.min(getHeight(), event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch-down throws away the previous outline.
                path.reset();
                path.moveTo(x, y);
                tracing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracing) {
                    path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracing) {
                    tracing = false;
                    path.lineTo(x, y);
                    // Closing joins the last point to the first, so the outline can be filled as a
                    // shape.
                    path.close();
                    askToCut();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracing = false;
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    private void askToCut() {
        RectF traced = new RectF();
        path.computeBounds(traced, true);
        // An outline under 1 px wide or high, such as a tap (width 0) or a stroke straight along
        // one axis, is dropped without asking.
        if (traced.width() < 1 || traced.height() < 1) {
            path.reset();
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.free_hand_crop_message)
                .setCancelable(false)
                .setPositiveButton(R.string.free_hand_crop_yes, (dialog, which) -> {
                    // The outline stays on screen after a cut; only No resets it.
                    memCache = cutOut();
                    listener.onClickDialogPositiveButton();
                })
                .setNegativeButton(R.string.free_hand_crop_no, (dialog, which) -> {
                    path.reset();
                    invalidate();
                    listener.onClickDialogNegativeButton();
                })
                .show();
    }

    /**
     * The traced part at the bitmap's resolution, transparent outside the outline.
     */
    private Bitmap cutOut() {
        Matrix toBitmap = new Matrix();
        // The bitmap is stretched, not fitted, so each axis gets its own factor. A 2000 by 1000
        // bitmap in a 1000 by 500 view doubles both, and the view point (100, 50) maps to (200,
        // 100).
        toBitmap.setScale((float) bitmap.getWidth() / getWidth(), (float) bitmap.getHeight() / getHeight());
        Path outline = new Path();
        path.transform(toBitmap, outline);
        RectF area = new RectF();
        outline.computeBounds(area, true);
        // Bounds are rounded outward and then clamped to the bitmap: left 10.4 and right 99.2
        // become 10 and 100, a 90 px wide result.
        int left = Math.max(0, (int) Math.floor(area.left));
        int top = Math.max(0, (int) Math.floor(area.top));
        int right = Math.min(bitmap.getWidth(), (int) Math.ceil(area.right));
        int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(area.bottom));
        // At least 1 by 1, since createBitmap rejects a size of zero.
        Bitmap result = Bitmap.createBitmap(Math.max(1, right - left), Math.max(1, bottom - top), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the crop origin lets the outline and the bitmap be drawn in bitmap
        // coordinates.
        canvas.translate(-left, -top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default fill paint draws the outline as an opaque, anti-aliased mask. SRC_IN then
        // keeps bitmap pixels only where the mask has alpha, scaled by that alpha at the edges.
        canvas.drawPath(outline, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public interface ImageCropListener {
        void onClickDialogPositiveButton();

        void onClickDialogNegativeButton();
    }
}
