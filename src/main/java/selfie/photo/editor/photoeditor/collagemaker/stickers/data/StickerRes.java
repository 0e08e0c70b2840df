/*
 * Sticker item that adds a selection flag to the shared resource base and decodes its bitmaps by
 * where they live: a cache file on disk, the app's assets, an Android resource id, or whatever the
 * parent class handles, such as online icons. Both loaders branch on the location types set by the
 * managers that build these items.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.data;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class StickerRes extends PESRes {
	private boolean isSelected;
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public Bitmap getNativeBitmap() {
		// Only cached items give a bitmap here, decoded from the icon path; every other location
		// type returns null.
		if (getImageType() == LocationType.CACHE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes at half width
			// and height, a quarter of the pixels.
			options.inSampleSize = 3;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(getIconFileName(), options);
		}
		return null;
	}


	public Bitmap getIconBitmap() {
		Bitmap bitmap;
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
			// Asset icons come through this class's own loader at sample 2, half width and height,
			// in the ARGB_4444 format.
			bitmap = getImageFromAssetsFile(getResources(), getIconFileName(), 2);
		}
		return bitmap;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap bitmap = null;
		if (imageType == null) {
			return null;
		}
		// Branches are tried in order: resource id, then the asset image path at full size, then
		// the icon file when iconType is CACHE; anything else goes to the parent.
		if (imageType == LocationType.RES) {
			bitmap = Utility.getImageFromResourceFile(getResources(), iconID);
		} else if (imageType == LocationType.ASSERT) {
			bitmap = Utility.getImageFromAssetsFile(getResources(), imageFileName, 1);
		} else if (iconType == LocationType.CACHE) {
			// load image from file
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(getIconFileName(), options);

		} else {
			return super.getLocalImageBitmap();
		}

		return bitmap;
	}


	/**
	 * sampleSize is passed straight through as inSampleSize, so 1 is full size and 2 is half width and
	 * height.
	 */
	public Bitmap getImageFromAssetsFile(Resources r, String fileName, int sampleSize) {
		Bitmap image = null;
		AssetManager am = r.getAssets();
		InputStream is;
		try {
			is = am.open(fileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_4444; // smaller pixel format to save memory
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			image = BitmapFactory.decodeStream(is, null, options);
			// If am.open throws IOException, the trace is printed and null is returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
