/*
 * Draws one layout's bitmap clipped to a circle, both on screen and into an output bitmap. Both
 * paths open a layer and fill a circle centred in the target area, with a radius of half the
 * shorter side. They then draw the bitmap with SRC_IN, so only pixels inside the circle remain,
 * and restore the layer to composite the result. drawInView uses the layout's own size and image
 * matrix and may then add overlays. drawInBitmap first maps the layout's on-screen rectangle into
 * output coordinates.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.ViewDrawInterface;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.view.imageZoom.graphic.FastBitmapDrawable;

public class CircularDrawViewer implements ViewDrawInterface {
    private ImageViewLayout imageViewLayout;

    public CircularDrawViewer(ImageViewLayout imageViewLayout) {
        this.imageViewLayout = imageViewLayout;
    }

    @Override
    public void drawInView(Canvas canvas) {
        // The separate layer makes SRC_IN combine only with the circle drawn here, not with
        // whatever is already on the canvas.
        int layer = canvas.saveLayer(0, 0, imageViewLayout.getWidth(), imageViewLayout.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        // Integer division is used here. A 300x200 layout gives centre (150,100) and radius 100,
        // the half of the shorter side.
        canvas.drawCircle(imageViewLayout.getWidth() / 2, imageViewLayout.getHeight() / 2, imageViewLayout.getWidth() > imageViewLayout.getHeight() ? imageViewLayout.getHeight() / 2 : imageViewLayout.getWidth() / 2, p);
        // SRC_IN keeps the bitmap only where the circle is opaque, so the white fill colour never
        // shows.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bitmap = imageViewLayout.getBitmap();
        if (bitmap != null && !bitmap.isRecycled() && canvas != null) {
            canvas.drawBitmap(bitmap, imageViewLayout.getImageMatrix(), p);
        }

        p.setXfermode(null);
        // Restoring composites the clipped circle onto the canvas. Both overlays come after this
        // step, so they fill the whole clip rather than just the circle.
        canvas.restoreToCount(layer);
        if (imageViewLayout.isAvoid()) canvas.drawColor(Color.parseColor("#99000000"));
        if (imageViewLayout.isMaskColor()) canvas.drawColor(imageViewLayout.getMaskColor());
    }

    @Override
    public void drawInBitmap(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        RectF rect = new RectF();
        imageViewLayout.getShowLocationRect(rect);
        RectF out = new RectF();
        // Each edge is converted on its own axis: horizontal edges use the widths and vertical
        // edges use the heights.
        out.left = CollageUtilConfig.getSingleton().screen2out(rect.left, outWidth, viewWidth);
        out.top = CollageUtilConfig.getSingleton().screen2out(rect.top, outHeight, viewHeight);
        out.right = CollageUtilConfig.getSingleton().screen2out(rect.right, outWidth, viewWidth);
        out.bottom = CollageUtilConfig.getSingleton().screen2out(rect.bottom, outHeight, viewHeight);
        // The cast throws ClassCastException for any other drawable type. Both early returns
        // happen before saveLayer, so no layer is left unbalanced.
        FastBitmapDrawable drawable = (FastBitmapDrawable) imageViewLayout.getDrawable();
        if (drawable == null) return;
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) return;

        Matrix imageMatrix = imageViewLayout.getImageViewMatrix();
        Matrix matrix = new Matrix();
        // The matrix is copied so that the translate and scale below leave the layout's own matrix
        // unchanged.
        matrix.set(imageMatrix);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        p.setStyle(Paint.Style.FILL);
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The circle sits at the centre of the mapped rectangle, with a radius of half its shorter
        // side. This matches the on-screen shape.
        canvas.drawCircle(out.width() / 2 + out.left, out.height() / 2 + out.top, out.width() > out.height() ? out.height() / 2 : out.width() / 2, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        // Both axes use the width ratio. postScale also scales the earlier translation: with
        // outWidth 720 and viewWidth 1440, scale is 0.5 and an offset of (100,50) ends at
        // (50,25).
        float scale = (float) outWidth / viewWidth;
        // The view matrix places the bitmap relative to the cell. Adding the cell's screen offset
        // moves it into whole-view coordinates before they are scaled to output size.
        matrix.postTranslate(rect.left, rect.top);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, p);
        canvas.restoreToCount(layer);
    }
}
