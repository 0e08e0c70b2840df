/*
 * Frame resource that holds a frame image path and, for icons stored in assets, loads the icon
 * bitmap with a setting chosen from the device's memory class.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.res;

import android.graphics.Bitmap;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.UtilsBitmap;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;

public class ImageFrameRes extends PESRes {
    private String frameImagePath = null;

    public ImageFrameRes() {
    }

    @Override
    public Bitmap getIconBitmap() {
        if (this.getIconType() != LocationType.ASSERT)
            return super.getIconBitmap();

        // The low-memory flag is checked first and passes 4; the middle-memory flag passes 2;
        // otherwise the two-argument load is used. Non-asset icons were already handed to the
        // parent class above.
        if (AppConfig.isLowMemoryDevice)
            return UtilsBitmap.getImageFromAssetsFile(this.getResources(), this.getIconFileName(), 4);
        else if (AppConfig.isMiddleMemoryDevice)
            return UtilsBitmap.getImageFromAssetsFile(this.getResources(), this.getIconFileName(), 2);
        else
            return UtilsBitmap.getImageFromAssetsFile(this.getResources(), this.getIconFileName());
    }

    public String getFrameImagePath() {
        return frameImagePath;
    }

    public void setFrameImagePath(String frameImagePath) {
        this.frameImagePath = frameImagePath;
    }
}
