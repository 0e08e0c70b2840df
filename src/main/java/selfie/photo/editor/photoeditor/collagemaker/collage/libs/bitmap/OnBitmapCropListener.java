/*
 * Callback that ThreadCropBitmap calls once per execute with the bitmap it read.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of an asynchronous crop, on the main thread.
 */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
