/*
 * Draws a crop-ratio choice as an outlined rectangle of that ratio, fitted and centred in the
 * padded content area, with the ratio's text centred in it. Nothing is drawn until setAspectRatio
 * supplies a ratio, and the colour is picked from the selected state on each draw.
 */
package selfie.photo.editor.photoeditor.collagemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.crop.AspectRatio;

/**
 * One entry of the crop ratio list: a rectangle of the ratio with its "w:h" label inside. The
 * selected entry is drawn in the highlight colour.
 */
public class AspectRatioPreviewView extends View {

    private AspectRatio ratio;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int normalColor;
    private final int selectedColor;

    public AspectRatioPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are in dp times the density, so at density 2 they are 4 px
        // and 24 px.
        float density = getResources().getDisplayMetrics().density;
        normalColor = ContextCompat.getColor(context, R.color.crop_ratio_normal);
        selectedColor = ContextCompat.getColor(context, R.color.crop_ratio_selected);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setAspectRatio(AspectRatio ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public AspectRatio getRatio() {
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ratio == null) {
            return;
        }
        int color = isSelected() ? selectedColor : normalColor;
        rectPaint.setColor(color);
        textPaint.setColor(color);
        float stroke = rectPaint.getStrokeWidth();
        // The stroke is taken off the space because half of it lies outside the rectangle's edge
        // on each side; a 100 px content width with a 4 px stroke leaves 96 px.
        float availW = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
        float availH = getHeight() - getPaddingTop() - getPaddingBottom() - stroke;
        float w = availW;
        // The ratio is treated as width over height. Full width is tried first, and full height is
        // used if that is too tall: with 96 by 40 px free and a ratio of 2, h = 48 > 40, so h = 40
        // and w = 80.
        float h = w / ratio.getRatio();
        if (h > availH) {
            h = availH;
            w = h * ratio.getRatio();
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        rect.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
        canvas.drawRect(rect, rectPaint);
        // The ascent is negative, so the baseline moves down by half the text height. With ascent
        // -11 and descent 3 it moves 4 px, centring the text on cy.
        canvas.drawText(ratio.toString(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
