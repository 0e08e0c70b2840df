/*
 * Scales and centres a bitmap into a new one of fixed size, trimming whatever overflows, the way a
 * centre-crop fill works.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class UnitCropBitmap {

    /**
     * A new width x height bitmap holding the centre of src, scaled so that src covers it. The
     * source is left as it is, so the caller may recycle it. Null for a null source.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int width, int height) {
        if (src == null) {
            return null;
        }
        // The larger ratio makes the shorter side fit exactly. For example, 400x200 into 100x100
        // gives max(0.25, 0.5) = 0.5, so src becomes 200x100.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Shifts by half the overflow: (100 - 200) / 2 = -50 in x and 0 in y, which leaves the
        // middle 100x100 visible.
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
