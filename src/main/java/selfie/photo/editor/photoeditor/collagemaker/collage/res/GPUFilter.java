/*
 * Applies a GPU filter to a bitmap through OffscreenRenderer on a fresh thread per call, then
 * hands the filtered bitmap back through the main looper. asyncFilterForType only builds the
 * filter for a type and forwards it.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterFactory;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.util.OffscreenRenderer;
import selfie.photo.editor.photoeditor.collagemaker.filter.listener.OnPostFilteredListener;

/**
 * Renders a bitmap through a GPU filter off the main thread. The listener always gets the result
 * on the main thread, so it may touch views.
 */
public class GPUFilter {

    public static void asyncFilterForType(Context context, Bitmap src, GPUFilterType type,
                                          OnPostFilteredListener listener) {
        // The filter is created on the calling thread, before the worker starts.
        asyncFilterForFilter(src, GPUFilterFactory.createFilterForType(context, type), listener);
    }

    public static void asyncFilterForFilter(final Bitmap src, final GPUImageFilter filter,
                                            final OnPostFilteredListener listener) {
        // Bound to the main looper explicitly, so these methods may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // src is read on the worker while the caller still holds it, so it must not be
                // recycled until the listener has fired.
                final Bitmap result = OffscreenRenderer.getBitmapWithFilterApplied(src, filter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is called without a null check, so it is required.
                        listener.postFiltered(result);
                    }
                });
            }
        }).start();
    }
}
