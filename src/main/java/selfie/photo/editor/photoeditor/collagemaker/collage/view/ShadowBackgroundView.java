/*
 * onDraw walks the collage's cells on every draw, gets each one's shown rect and paints it shifted
 * down and right, softened by the blur mask filter set in the constructor. setPuzzle swaps the
 * collage and redraws. When cells change size, the owner must invalidate this view, as
 * OperationCollageView does for padding changes. With no collage set, nothing is drawn.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;

/**
 * Draws a soft shadow under each cell of a collage. It fills the parent of the collage's
 * CollageView, under it, so the cells' shown rects are in its own coordinates.
 */
public class ShadowBackgroundView extends View {
    private CollageViewer collageViewer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float offset;

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blur radius is 4 dp converted to pixels, so the softness looks the same at every
        // density; the shadow is shifted by half of it, for example 8 px of blur and a 4 px shift
        // at a density of 2.
        float blur = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        offset = blur / 2;
        paint.setColor(0x80000000);
        paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
    }

    public void setPuzzle(CollageViewer collageViewer) {
        this.collageViewer = collageViewer;
        invalidate();
    }

    /**
     * The blurred shadow needs software drawing, which the view's layer is switched to.
     */
    public void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageViewer == null) {
            return;
        }
        // One RectF is reused for every cell; getShowLocationRect fills it before each draw.
        RectF rect = new RectF();
        for (ImageViewLayout layout : collageViewer.getImageViewLayouts()) {
            layout.getShowLocationRect(rect);
            rect.offset(offset, offset);
            canvas.drawRect(rect, paint);
        }
    }
}
