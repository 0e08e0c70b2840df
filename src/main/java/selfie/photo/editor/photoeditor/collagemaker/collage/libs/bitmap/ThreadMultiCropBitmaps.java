/*
 * Holds only the nested listener interface, with no state or behaviour of its own; callers
 * implement it to follow a batch of photo reads.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Reading several photos at once (see collage.utils.ThreadSampleMultiCropBitmap) reports through
 * this listener, on the main thread.
 */
public class ThreadMultiCropBitmaps {

    public interface OnMultiCropBitmapsListener {
        void onMultiCropBitmapsStart();

        /**
         * One bitmap per photo, in the order of the photos; null for a photo that cannot be read.
         */
        void onMultiCropBitmapsSuccess(List<Bitmap> bitmaps);

        void onMultiCropBitmapsFail();
    }
}
