/*
 * Describes a sticker-category banner as a resource item tagged with a StickerEnum, and loads its
 * icon and full image according to their location type. Online icons go to the parent class,
 * cached icons are decoded from a file path, and asset icons are read from the app's assets at a
 * coarser sample on low-memory devices.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.data;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import selfie.photo.editor.photoeditor.collagemaker.Enum.StickerEnum;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class BannerRes extends PESRes {
	private StickerEnum typeEnum;

	public StickerEnum getTypeEnum() {
		return typeEnum;
	}

	public void setTypeEnum(StickerEnum typeEnum) {
		this.typeEnum = typeEnum;
	}

	public Bitmap getIconBitmap() {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Bitmap bitmap;
		// Memory class is in megabytes, so an app heap limit of 64 MB or less counts as low-level.
		boolean lowLevel = activityManager.getMemoryClass() <= 64;
		if (getImageType() == LocationType.ONLINE) {
			return super.getIconBitmap();
		} else if (getImageType() == LocationType.CACHE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(getIconFileName(), options);
		} else {
			// low-memory devices load the icon at half size
			float scaleFactor = lowLevel ? 0.5f : 1.0f;
			// 1 / 0.5 gives 2 and 1 / 1.0 gives 1, so the sample argument is 2 or 1.
			bitmap = Utility.getImageFromAssetsFile(getResources(), getIconFileName(), (int) (1 / scaleFactor));
		}
		return bitmap;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap bitmap = null;
		if (imageType == LocationType.ASSERT) {
			bitmap = Utility.getImageFromAssetsFile(getResources(), imageFileName);
		} else {
			bitmap = super.getLocalImageBitmap();
		}
		return bitmap;
	}
}
