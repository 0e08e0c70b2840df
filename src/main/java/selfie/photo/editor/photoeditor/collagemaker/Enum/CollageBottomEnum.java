/*
 * Lists nine collage tools, each pairing a label string resource id with a CommunityMaterial icon,
 * readable through public final fields or getters. values() returns the constants in the order
 * written, ADJUST first, and ordinal() follows the same order.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum CollageBottomEnum {
    ADJUST(R.string.adjust, CommunityMaterial.Icon.cmd_adjust),
    BACKGROUND(R.string.background, CommunityMaterial.Icon.cmd_camera_image),
    TEMPLATE(R.string.template, CommunityMaterial.Icon.cmd_collage),
    SHADOW(R.string.shadow, CommunityMaterial.Icon.cmd_box_shadow),
    CORNER(R.string.corner, CommunityMaterial.Icon.cmd_arrow_collapse),
    FILTER(R.string.filter, CommunityMaterial.Icon.cmd_filter_variant),
    STICKER(R.string.stickers, CommunityMaterial.Icon.cmd_emoticon),
    TEXT(R.string.text, CommunityMaterial.Icon.cmd_format_text),
    BRUSH(R.string.brush, CommunityMaterial.Icon.cmd_brush);

    public final CommunityMaterial.Icon icon;
    public final int name;

    CollageBottomEnum(final int name, final CommunityMaterial.Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns the resource id of the label; the built-in name() instead gives the constant
     * identifier such as "ADJUST".
     */
    public int getName() {
        return name;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
