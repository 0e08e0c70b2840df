/*
 * Sticker icon handler that does nothing on touch-down or move and, on release, flips the view's
 * current sticker using the direction code its subclass returns from getFlipDirection.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

import android.view.MotionEvent;

public abstract class AbstractFlipEvent implements StickerIconEvent {
    public AbstractFlipEvent() {
    }

    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(this.getFlipDirection());
    }

    protected abstract int getFlipDirection();
}
