/*
 * A hard-light blend filter whose setBitmap swaps the held overlay bitmap. It recycles the
 * previous bitmap and then queues an empty task with runOnDraw.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.effect;

import android.graphics.Bitmap;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.blend.GPUImageHardLightBlendFilter;

public class GPUImageSpotlightFilter extends GPUImageHardLightBlendFilter {
    @Override
    public void setBitmap(final Bitmap bitmap) {
        // A null or already recycled bitmap is ignored, and the current bitmap is kept.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The identity check stops a bitmap that is passed in again from being recycled while
            // it is being stored.
            if (this.mBitmap != null && this.mBitmap != bitmap && !this.mBitmap.isRecycled())
                this.mBitmap.recycle();
            this.mBitmap = bitmap;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
