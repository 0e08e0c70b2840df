package selfie.photo.editor.photoeditor.collagemaker.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round handle drawn on one corner of the selected sticker. Touches on it go to its
 * StickerIconEvent.
 */
public class BitmapStickerIcon implements StickerIconEvent {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTTOM = 2;

    private final Drawable drawable;
    private final int position;
    private final StickerIconEvent iconEvent;
    private float radius;
    private float x;
    private float y;

    /**
     * position is one of the corner constants, the index of the corner in
     * Sticker.getMappedCorners().
     */
    public BitmapStickerIcon(Drawable drawable, int position, StickerIconEvent iconEvent) {
        this.drawable = drawable;
        this.position = position;
        this.iconEvent = iconEvent;
    }

    public int getPosition() {
        return position;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    public void draw(Canvas canvas) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
        iconEvent.onActionDown(stickerView, motionEvent);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        iconEvent.onActionMove(stickerView, motionEvent);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        iconEvent.onActionUp(stickerView, motionEvent);
    }
}
