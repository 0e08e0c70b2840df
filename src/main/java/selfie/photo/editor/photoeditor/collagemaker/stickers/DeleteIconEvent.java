/*
 * Sticker icon handler that acts only on release, removing the sticker view's current sticker;
 * touch-down and move are ignored.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    public DeleteIconEvent() {
    }

    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
