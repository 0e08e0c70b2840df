/*
 * Reads a batch of photos through ImageUtilHelper.CropItemImage. The uri list is copied, so
 * changes the caller makes afterwards don't reach the thread. The start callback runs on the
 * calling thread before the worker starts, and success or fail is posted through a main-looper
 * Handler.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.ThreadMultiCropBitmaps;

public class ThreadSampleMultiCropBitmap {

    /**
     * Reads every photo of the list at the given size on one worker thread, in list order. Start
     * is reported at once, then success with all bitmaps, or fail when reading breaks off (out of
     * memory); both on the main thread.
     */
    public static void AsyncMutiBitmapCropExecute(final Context context, List<Uri> uris, final int size,
                                                  final ThreadMultiCropBitmaps.OnMultiCropBitmapsListener listener) {
        final List<Uri> list = new ArrayList<>(uris);
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onMultiCropBitmapsStart();
        new Thread(() -> {
            final List<Bitmap> bitmaps = new ArrayList<>();
            try {
                for (Uri uri : list) {
                    // An unreadable photo adds null, so each bitmap keeps the index of its uri and
                    // the success list may hold nulls.
                    bitmaps.add(ImageUtilHelper.CropItemImage(context, uri, size));
                }
            } catch (OutOfMemoryError e) {
                // The bitmaps read before the error are recycled, since the listener never
                // receives them.
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                handler.post(listener::onMultiCropBitmapsFail);
                return;
            }
            handler.post(() -> listener.onMultiCropBitmapsSuccess(bitmaps));
        }).start();
    }
}
