/*
 * Lists every file in the asset folder named by a sticker category and wraps each one as an
 * asset-backed sticker item, then serves them by position or as the whole list.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.StickerEnum;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESManager;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;

public class StickerManager implements PESManager {
	private Context mContext;
	private List<StickerRes> resList;
	private StickerEnum type;

	public StickerManager(Context context, StickerEnum type) {
		mContext = context;
		// A null type leaves type and resList unassigned.
		if (type != null) {
			this.type = type;
			resList = new ArrayList<StickerRes>();
			type.ordinal();
			resList.clear();
			try {
				String[] assets = mContext.getAssets().list(type.getName());
				for (String fileName : assets) {
					// For a folder F and a file a.png this gives the name F_a.png and the path
					// F/a.png, used as both the icon and the full-image path.
					resList.add(initAssetsItem(context, type.getName() + "_" + fileName, type.getName() + "/" + fileName, type.getName() + "/" + fileName, PESRes.LocationType.ASSERT));
				}
			} catch (Exception e) {
				// a missing or unreadable asset folder leaves the list as filled so far
			}
		}
	}

	private StickerRes initAssetsItem(Context context, String name, String iconFileName, String imageName, PESRes.LocationType imageType) {
		StickerRes res = new StickerRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(imageType);
		res.setIconFileName(iconFileName);
		res.setImageFileName(imageName);
		res.setImageType(imageType);
		return res;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Returns the internal list itself, so changes made through it show in getCount and getRes.
	 */
	public List<StickerRes> resList() {
		return resList;
	}

	public PESRes getRes(int pos) {
		return resList.get(pos);
	}

	public StickerEnum getType() {
		return type;
	}
}
