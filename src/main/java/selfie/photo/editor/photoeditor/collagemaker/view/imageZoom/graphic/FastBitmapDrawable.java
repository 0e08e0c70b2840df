/*
 * Wraps one bitmap as a Drawable that stretches it into whatever bounds it is given. It reports
 * the bitmap's pixel size as its natural size, so image views can fit or zoom it. Alpha and colour
 * filter go to the one Paint and trigger a redraw.
 */
package selfie.photo.editor.photoeditor.collagemaker.view.imageZoom.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A plain drawable of one bitmap, drawn filtered into its bounds. Its intrinsic size is the
 * bitmap's size.
 */
public class FastBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    /**
     * Bitmap filtering smooths the scaled result and dithering reduces banding; the alpha and
     * colour filter set below are kept on this same Paint.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap draws nothing, so the drawable may outlive its bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle takes the whole bitmap, which is then scaled into the
            // bounds.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is Drawable's value for having no intrinsic size.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent whatever the bitmap holds, so nothing behind it is assumed hidden.
        return PixelFormat.TRANSLUCENT;
    }
}
