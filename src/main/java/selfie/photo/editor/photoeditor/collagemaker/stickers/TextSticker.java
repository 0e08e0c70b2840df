package selfie.photo.editor.photoeditor.collagemaker.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text wrapped inside a fixed box. resizeText() picks the largest text size whose wrapped lines
 * fit the box; the sticker matrix then scales the box as a whole.
 */
public class TextSticker extends Sticker {
    private static final float BOX_WIDTH_DP = 240f;
    private static final float BOX_HEIGHT_DP = 80f;
    private static final float MAX_TEXT_SIZE_SP = 40f;
    private static final float MIN_TEXT_SIZE_SP = 8f;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final float maxTextSize;
    private final float minTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_WIDTH_DP, context.getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_HEIGHT_DP, context.getResources().getDisplayMetrics());
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSize);
        buildLayout();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        buildLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * 0 is invisible and 255 opaque; it is kept apart from the colour, so a new colour keeps it.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        buildLayout();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        buildLayout();
    }

    /**
     * Steps down from the largest text size until the wrapped text is no taller than the box.
     */
    public void resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        buildLayout();
        while (staticLayout.getHeight() > height && size > minTextSize) {
            size = Math.max(minTextSize, size - 1f);
            textPaint.setTextSize(size);
            buildLayout();
        }
    }

    private void buildLayout() {
        staticLayout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        textPaint.setColor(textColor);
        textPaint.setAlpha(alpha);
        canvas.save();
        // centred vertically in the box
        canvas.translate(0, (height - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
