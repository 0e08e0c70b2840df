/*
 * Builds a fixed list of five banner items in its constructor, each pointing at an icon in the
 * assets' stickers folder and tagged with its StickerEnum, and serves them by position through the
 * PESManager count-and-lookup methods.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.StickerEnum;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESManager;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;

public class DataManager implements PESManager {

	private List<PESRes> resList = new ArrayList<>();

	public DataManager(Context context) {
		resList.add(initAesstsItem(context, "Sticker 1", "stickers/img_flower.png", StickerEnum.FLOWER));
		resList.add(initAesstsItem(context, "Sticker 2", "stickers/img_emoji.png", StickerEnum.EMOJI));
		resList.add(initAesstsItem(context, "Sticker 3", "stickers/img_goggle.png", StickerEnum.GOGGLES));
		resList.add(initAesstsItem(context, "Sticker 4", "stickers/img_emojis.png", StickerEnum.EMOJIS));
		resList.add(initAesstsItem(context, "Sticker 5", "stickers/img_text.png", StickerEnum.TEXT));
	}

	/**
	 * Image and icon types are both set to assets, but only the icon path is filled, so the image
	 * path stays unset.
	 */
	private BannerRes initAesstsItem(Context context, String name, String iconFileName, StickerEnum type) {
		BannerRes res = new BannerRes();
		res.setContext(context);
		res.setImageType(PESRes.LocationType.ASSERT);
		res.setIconType(PESRes.LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setName(name);
		res.setTypeEnum(type);
		return res;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Positions follow the constructor's order, 0 for FLOWER through 4 for TEXT, and any other
	 * index makes the list throw IndexOutOfBoundsException.
	 */
	public PESRes getRes(int pos) {
		return resList.get(pos);
	}

}
