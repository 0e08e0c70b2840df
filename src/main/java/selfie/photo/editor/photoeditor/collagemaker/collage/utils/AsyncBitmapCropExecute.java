package selfie.photo.editor.photoeditor.collagemaker.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.OnBitmapCropListener;

/**
 * Prepares a bitmap on a worker thread and hands it to the listener on the main thread.
 */
public class AsyncBitmapCropExecute {

    /**
     * Decodes the image at uri (a plain file path, a file:// or a content:// Uri) so that it fits
     * in a size x size square, keeping its aspect ratio. The listener gets null when the image
     * cannot be read.
     */
    public static void asyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        final Context appContext = context.getApplicationContext();
        run(() -> {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(appContext, uri, options);
                int sample = 1;
                while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap = decode(appContext, uri, options);
                if (bitmap == null) {
                    return null;
                }
                float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (scale >= 1.0f) {
                    return bitmap;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                return scaled;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }, listener);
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
            float scale = (float) size / shorter;
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }, listener);
    }

    private interface Job {
        Bitmap work();
    }

    private static void run(Job job, OnBitmapCropListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap result = job.work();
            main.post(() -> listener.onBitmapCropFinish(result));
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
