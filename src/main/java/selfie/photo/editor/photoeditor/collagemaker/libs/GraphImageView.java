/*
 * ImageView that remembers the last bitmap passed to setImageBitmap and reads the current zoom and
 * translation back out of its image matrix. Any Throwable thrown by the base drawing is caught and
 * ignored, so a failing draw leaves the frame without the image instead of ending the app.
 */
package selfie.photo.editor.photoeditor.collagemaker.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GraphImageView extends ImageView {
    Bitmap bm;

    public GraphImageView(Context context) {
        super(context);
    }

    public GraphImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // bm changes only here; an image set through setImageDrawable or setImageResource leaves
        // bm holding the earlier bitmap.
        this.bm = bm;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
        }
    }


    public Bitmap getImageBitmap() {
        return this.bm;
    }

    public boolean isShowBitmap() {
        Drawable drawable = getDrawable();
        // Returns false for a null drawable and for any drawable that is not a BitmapDrawable.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        return ((BitmapDrawable) drawable).getBitmap() != null;
    }

    public float getCurrentZoom() {
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);
        // Index 0 is Matrix.MSCALE_X, so this is the horizontal scale only; a matrix scaled by 2
        // gives 2.0.
        return matrixValues[0];
    }

    public PointF getTransForm() {
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);
        PointF pf = new PointF();
        // Indices 2 and 5 are MTRANS_X and MTRANS_Y, the image's offset in view pixels.
        pf.set(matrixValues[2], matrixValues[5]);
        return pf;
    }
}
