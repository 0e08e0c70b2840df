/*
 * Lists fourteen background and decoration categories, each constant holding a label string
 * resource id and an icon from the CommunityMaterial font. Declaration order fixes values() order
 * and ordinal(), so moving a constant changes both.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum BGenum {
    GALLERY(R.string.gallery, CommunityMaterial.Icon.cmd_camera_image),
    BLUR(R.string.blur, CommunityMaterial.Icon.cmd_blur_radial),
    FLOWER(R.string.flower, CommunityMaterial.Icon.cmd_flower),
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_format_color_fill),
    ART(R.string.art, CommunityMaterial.Icon.cmd_artist),
    INTERIOR(R.string.interior, CommunityMaterial.Icon.cmd_file_image),
    NATURE(R.string.nature, CommunityMaterial.Icon.cmd_chili_hot),
    LIGHT(R.string.light, CommunityMaterial.Icon.cmd_flash),
    NIGHT(R.string.night, CommunityMaterial.Icon.cmd_chess_knight),
    TEXTURE(R.string.texture, CommunityMaterial.Icon.cmd_format_textdirection_l_to_r),
    STICKERS(R.string.stickers, CommunityMaterial.Icon.cmd_emoticon),
    TEXT(R.string.text, CommunityMaterial.Icon.cmd_format_text),
    TYPE(R.string.type, CommunityMaterial.Icon.cmd_diamond),
    /**
     * OVERLAY uses the same cmd_format_text icon as TEXT, so only their labels tell the two apart.
     */
    OVERLAY(R.string.overlay, CommunityMaterial.Icon.cmd_format_text);


    public final int name;
    public final CommunityMaterial.Icon icon;

    BGenum(final int name, final CommunityMaterial.Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns the R.string resource id for the label, not the constant's own name().
     */
    public int getName() {
        return name;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
