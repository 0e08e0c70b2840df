/*
 * Single-method callback that receives a Bitmap through postFiltered.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.listener;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
