/*
 * Both public methods hand a bitmap-producing Job to run. run starts one new thread per call,
 * computes the bitmap there and posts the listener call through a Handler on the main looper, so
 * the listener always runs on the main thread whatever thread called. Nothing is queued or
 * cancelled: each call stands alone, and results arrive in whatever order their threads finish.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.OnBitmapCropListener;

/**
 * Prepares a bitmap on a worker thread and hands it to the listener on the main thread.
 */
public class AsyncBitmapCropExecute {

    /**
     * Reads the image at uri through ImageUtilHelper.CropItemImage, so that it fits in a size x
     * size square, keeping its aspect ratio. The listener gets null when the image cannot be read.
     */
    public static void asyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        // The application context is captured instead of the given one, so the worker thread keeps
        // no reference to a shorter-lived context while it reads.
        final Context appContext = context.getApplicationContext();
        run(() -> ImageUtilHelper.CropItemImage(appContext, uri, size), listener);
    }

    /**
     * Hands the listener a copy of bitmap, so the caller's bitmap is never changed by what is done
     * with the result. size is the shortest side the copy keeps: a smaller bitmap is scaled up
     * until its shorter side is size, a larger one is copied as it is.
     */
    public static void asyncBitCrop(Context context, Bitmap bitmap, int size, OnBitmapCropListener listener) {
        run(() -> {
            int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
            if (shorter >= size) {
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Example: a 400x300 bitmap with size 600 has a shorter side of 300 and scale 2, so
            // the result is 800x600; with size 300 or less the branch above copies it unscaled.
            float scale = (float) size / shorter;
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }, listener);
    }

    private interface Job {
        Bitmap work();
    }

    private static void run(Job job, OnBitmapCropListener listener) {
        // The Handler is made on the calling thread but bound to the main looper, so posting works
        // whatever thread calls.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap result = job.work();
            // result may be null, and it is passed on unchanged.
            main.post(() -> listener.onBitmapCropFinish(result));
        }).start();
    }
}
