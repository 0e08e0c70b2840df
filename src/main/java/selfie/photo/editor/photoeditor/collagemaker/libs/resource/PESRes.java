package selfie.photo.editor.photoeditor.collagemaker.libs.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

/**
 * One resource (sticker, banner, filter, frame): its name and where its icon and image are kept.
 * Subclasses load the location types they know; this base loads the local ones.
 */
public class PESRes {

    /**
     * Where a bitmap is kept: a drawable (RES), an asset (ASSERT), a file (CACHE), the net
     * (ONLINE), or made by filtering a source bitmap (FILTERED).
     */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    private String name;
    protected LocationType iconType;
    private String iconFileName;
    protected int iconID;
    protected LocationType imageType;
    protected String imageFileName;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * The icon from its local place; null for ONLINE and FILTERED icons, which subclasses make.
     */
    public Bitmap getIconBitmap() {
        if (iconType == LocationType.RES) {
            return Utility.getImageFromResourceFile(getResources(), iconID);
        } else if (iconType == LocationType.ASSERT) {
            return Utility.getImageFromAssetsFile(getResources(), iconFileName);
        } else if (iconType == LocationType.CACHE) {
            return BitmapFactory.decodeFile(iconFileName);
        }
        return null;
    }

    /**
     * The full image from its local place; null for the other types.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == LocationType.ASSERT) {
            return Utility.getImageFromAssetsFile(getResources(), imageFileName);
        } else if (imageType == LocationType.CACHE) {
            return BitmapFactory.decodeFile(imageFileName);
        }
        return null;
    }
}
