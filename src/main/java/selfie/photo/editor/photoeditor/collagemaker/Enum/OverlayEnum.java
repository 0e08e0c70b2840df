/*
 * Lists six overlay categories, each constant holding a label string resource id and a
 * CommunityMaterial icon. Each pair here also appears in BGenum with the same key and icon.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum OverlayEnum  {


    LIGHT(R.string.light, CommunityMaterial.Icon.cmd_flash),
    TEXTURE(R.string.texture, CommunityMaterial.Icon.cmd_format_textdirection_l_to_r),
    ART(R.string.art, CommunityMaterial.Icon.cmd_artist),
    NATURE(R.string.nature, CommunityMaterial.Icon.cmd_chili_hot),
    NIGHT(R.string.night, CommunityMaterial.Icon.cmd_chess_knight),
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_format_color_fill);

    public final int name;
    public final CommunityMaterial.Icon icon;


    OverlayEnum(final int name, final CommunityMaterial.Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns the int resource id, so the caller needs resources to obtain the displayed text.
     */
    public int getName() {
        return name;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
