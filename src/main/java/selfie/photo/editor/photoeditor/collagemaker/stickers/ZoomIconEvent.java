/*
 * Zoom icon handler: each move event goes to the sticker view, which zooms and rotates the current
 * sticker, and release reports the finished zoom.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    public ZoomIconEvent() {
    }

    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // The operation listener is optional, so releasing without one changes nothing further.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }

    }
}
