/*
 * Runs ImageUtilHelper.CropItemImage on a new thread with the fields stored by setData, then posts
 * the result to the main looper for the listener.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import selfie.photo.editor.photoeditor.collagemaker.collage.utils.ImageUtilHelper;

/**
 * Reads one photo at a given size on its own thread and hands the bitmap (null when it cannot be
 * read) to the listener on the main thread.
 */
public class ThreadCropBitmap {
    private Context context;
    private Uri uri;
    private int size;
    private OnBitmapCropListener listener;

    /**
     * Must be called before execute, because the worker thread reads these fields when it runs.
     */
    public void setData(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = ImageUtilHelper.CropItemImage(context, uri, size);
            handler.post(() -> {
                // The listener is read at delivery time, so one set or cleared after execute still
                // decides who is told. With no listener, the bitmap is dropped.
                if (listener != null) {
                    listener.onBitmapCropFinish(bitmap);
                }
            });
        }).start();
    }
}
