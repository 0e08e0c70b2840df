/*
 * Adds a putBitmapToPNG Bitmap callback to the postFiltered listener.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.listener;

import android.graphics.Bitmap;

public interface BackgroundPutPNGListener extends OnPostFilteredListener {
    void putBitmapToPNG(Bitmap bitmap);
}
