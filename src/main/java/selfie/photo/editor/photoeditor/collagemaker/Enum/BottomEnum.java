/*
 * Enumerates thirteen editing tools. Each constant carries a label string resource id and a
 * CommunityMaterial icon, exposed both as public final fields and through getters. Declaration
 * order sets ordinal() and values() order, so adding or moving a tool shifts every later position.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum BottomEnum {
    FILTER(R.string.filter, CommunityMaterial.Icon.cmd_filter_variant),
    ADJUST(R.string.adjust, CommunityMaterial.Icon.cmd_adjust),
    LOOKS(R.string.looks, CommunityMaterial.Icon.cmd_barley),
    /**
     * STICKER uses the stickers label key, the same one that BGenum.STICKERS and
     * CollageBottomEnum.STICKER use.
     */
    STICKER(R.string.stickers, CommunityMaterial.Icon.cmd_emoticon),
    BRUSH(R.string.brush, CommunityMaterial.Icon.cmd_brush),
    TEXT(R.string.text, CommunityMaterial.Icon.cmd_format_text),
    ROTATE(R.string.rotate, CommunityMaterial.Icon.cmd_format_rotate_90),
    CROP(R.string.crop, CommunityMaterial.Icon.cmd_crop),
    BLUR(R.string.blur, CommunityMaterial.Icon.cmd_blur),
    FREEHAND(R.string.freeHand, CommunityMaterial.Icon.cmd_gesture_tap),
    SQUARE(R.string.square, CommunityMaterial.Icon.cmd_crop_square),
    MIRROR(R.string.mirror, CommunityMaterial.Icon.cmd_border_all),
    OVERLAY(R.string.overlay, CommunityMaterial.Icon.cmd_arrange_bring_forward);


    public final CommunityMaterial.Icon icon;
    public final int name;


    BottomEnum(final int name, final CommunityMaterial.Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    public int getName() {
        return name;
    }


    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
