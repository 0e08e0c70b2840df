/*
 * Bitmap helpers for the collage screens: asset loading forwards to Utility unchanged, and
 * RecycleImageView frees an image view's bitmap.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class UtilsBitmap {

    /**
     * An asset image decoded with the given sample size; null when it cannot be read.
     */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName, int inSampleSize) {
        return Utility.getImageFromAssetsFile(resources, fileName, inSampleSize);
    }

    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        return Utility.getImageFromAssetsFile(resources, fileName);
    }

    /**
     * Takes the image out of the view and recycles its bitmap.
     */
    public static void RecycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The drawable is detached first so that the view never draws a recycled bitmap, which
        // would throw.
        imageView.setImageDrawable(null);
        // Only a BitmapDrawable's bitmap is recycled; any other drawable is just removed. The
        // bitmap must not be shared with another view or cache, since recycling frees it for every
        // holder.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
