/*
 * setImageBitmap keeps the unblurred source, and each blurRadius call blurs that source again and
 * shows the result through the ImageView, stretched by FIT_XY. onDraw then clips to a circle and
 * draws the circle image over the same full bounds, so same-sized images line up. Touches move the
 * circle's centre.
 */
package selfie.photo.editor.photoeditor.collagemaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

/**
 * Circular blur: the image given to setImageBitmap is shown blurred, stretched to the view, and a
 * sharp circle of the setCircle image shows through it. The circle is moved by dragging. Nothing
 * else is drawn, so a capture of the view is the finished picture.
 */
public class PeekThroughImageView extends ImageView {

    private Bitmap source;
    private Bitmap circleBitmap;
    /**
     * -1 means not placed yet; onDraw moves it to the centre once the view has a size.
     */
    private float circleX = -1, circleY = -1;
    private final Path circlePath = new Path();
    private final RectF bounds = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PeekThroughImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the shown image to the full view, the same bounds the circle image is
        // drawn into.
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * The image to blur. It is shown as it is until blurRadius is called.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        // The source is stored before the super call, so a later blur starts from this image.
        super.setImageBitmap(bm);
    }

    /**
     * The image shown sharp inside the circle. The circle starts in the middle.
     */
    public void setCircle(Bitmap bitmap) {
        circleBitmap = bitmap;
        circleX = -1;
        circleY = -1;
        invalidate();
    }

    /**
     * Blurs the image from setImageBitmap with this radius.
     */
    public void blurRadius(int radius) {
        if (source == null) {
            return;
        }
        // super.setImageDrawable skips the override, so source stays the unblurred image and radii
        // do not add up across calls.
        super.setImageDrawable(BitmapUtils.blur(getContext(), source, radius));
    }

    /**
     * Lets go of the images.
     */
    public void onDestroy() {
        source = null;
        circleBitmap = null;
        super.setImageDrawable(null);
    }

    private float radius() {
        // A quarter of the shorter side: an 800 by 600 view gives a 150 px radius.
        return Math.min(getWidth(), getHeight()) / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The centre is placed here because the size is unknown when setCircle runs.
        if (circleX < 0 || circleY < 0) {
            circleX = getWidth() / 2f;
            circleY = getHeight() / 2f;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        circlePath.reset();
        circlePath.addCircle(circleX, circleY, radius(), Path.Direction.CW);
        int save = canvas.save();
        // Save and restore keep the clip from affecting anything drawn later.
        canvas.clipPath(circlePath);
        canvas.drawBitmap(circleBitmap, null, bounds, bitmapPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleBitmap == null) {
            // Without a circle, touches are declined and can reach other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The centre stays inside the view, though part of the circle may fall outside it.
                circleX = Math.max(0, Math.min(getWidth(), event.getX()));
                circleY = Math.max(0, Math.min(getHeight(), event.getY()));
                invalidate();
                break;
        }
        // Returning true for every action keeps the gesture's later events coming to this view.
        return true;
    }
}
