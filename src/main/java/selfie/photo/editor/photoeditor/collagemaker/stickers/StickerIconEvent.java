/*
 * Callback contract for one sticker icon's touch gesture: down, move and up, each receiving the
 * sticker view and the motion event.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent motionEvent);

    void onActionMove(StickerView stickerView, MotionEvent motionEvent);

    void onActionUp(StickerView stickerView, MotionEvent motionEvent);
}
