/*
 * Extends a sticker item with a category tag and an array of asset paths, which it expands on
 * request into one asset-backed sticker item per path; groupsKey is only stored and returned.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.StickerEnum;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;

public class StickerGroupRes extends StickerRes {
	private StickerEnum typeEnum;
	private String[] groups = null;
	private String groupsKey;

	public StickerEnum getTypeEnum() {
		return typeEnum;
	}

	public void setTypeEnum(StickerEnum type) {
		typeEnum = type;
	}

	public String[] getGroups() {
		return groups;
	}

	public void setGroups(String[] groups) {
		this.groups = groups;
	}

	/**
	 * Builds a new list on each call, so items are not kept between calls; a null groups array
	 * gives an empty list, and each path yields one item with a null name and this item's context.
	 */
	public List<StickerRes> getItem() {
		List<StickerRes> resList = new ArrayList<>();
		if (groups != null) {
			for (String item : groups) {
				resList.add(initAssetsItem(context, null, item, PESRes.LocationType.ASSERT));
			}
		}

		return resList;
	}

	/**
	 * The icon type and icon path of the new item stay unset.
	 */
	private StickerRes initAssetsItem(Context context, String name, String imageFileName, PESRes.LocationType imageType) {
		StickerRes res = new StickerRes();
		res.setContext(context);
		res.setName(name);
		res.setImageFileName(imageFileName);
		res.setImageType(imageType);
		return res;
	}

	public String getGroupsKey() {
		return groupsKey;
	}

	public void setGroupsKey(String groupsKey) {
		this.groupsKey = groupsKey;
	}

}
