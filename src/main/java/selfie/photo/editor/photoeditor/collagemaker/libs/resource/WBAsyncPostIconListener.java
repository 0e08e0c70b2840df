/*
 * Callback contract whose single method postIcon hands a Bitmap to the implementer.
 */
package selfie.photo.editor.photoeditor.collagemaker.libs.resource;

import android.graphics.Bitmap;

public interface WBAsyncPostIconListener {
    void postIcon(Bitmap image);
}
