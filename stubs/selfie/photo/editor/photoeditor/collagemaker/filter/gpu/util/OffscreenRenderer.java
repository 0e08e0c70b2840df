/*
 * Returns a mutable ARGB_8888 copy of the bitmap and ignores the filter.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.util;

import android.graphics.Bitmap;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;

/**
 * STAND-IN for the offscreen OpenGL renderer of the GPU filters (an EGL pbuffer of the bitmap's
 * size in which the filter is drawn over the bitmap's texture and read back with glReadPixels). OpenGL does not run on this host and no
 * renderer is rebuilt here: this plain stand-in draws nothing and hands back a new bitmap, as the
 * read-back does, with the pixels of the one it was given.
 */
public class OffscreenRenderer {

    public static Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
