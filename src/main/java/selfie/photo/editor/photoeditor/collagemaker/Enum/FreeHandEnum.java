/*
 * Defines seven choices: an image, a color, and five categories. Each constant pairs a label
 * string resource id with a CommunityMaterial icon, exposed through public fields and getters.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum FreeHandEnum {


    /**
     * BGIMAGE and BGCOLOR reuse the cmd_camera_image and cmd_format_color_fill icons that BGenum
     * gives GALLERY and COLOR, but with their own label keys.
     */
    BGIMAGE(R.string.bgImage, CommunityMaterial.Icon.cmd_camera_image),
    BGCOLOR(R.string.bgColor, CommunityMaterial.Icon.cmd_format_color_fill),
    FLOWER(R.string.flower, CommunityMaterial.Icon.cmd_flower),
    ART(R.string.art, CommunityMaterial.Icon.cmd_artist),
    INTERIOR(R.string.interior, CommunityMaterial.Icon.cmd_file_image),
    NATURE(R.string.nature, CommunityMaterial.Icon.cmd_chili_hot),
    NIGHT(R.string.night, CommunityMaterial.Icon.cmd_chess_knight);


    public final int name;
    public final CommunityMaterial.Icon icon;

    FreeHandEnum(final int name, final CommunityMaterial.Icon icon) {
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
