/*
 * Holds four drawing choices, pencil, eraser, size and color, each with a label string resource id
 * and a CommunityMaterial icon.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum BrushEnum {
    PENCIL(R.string.brush, CommunityMaterial.Icon.cmd_brush),
    ERASER(R.string.eraser, CommunityMaterial.Icon.cmd_eraser),
    /**
     * SIZE shares its label key and cmd_adjust icon with BlurEnum.SIZE.
     */
    SIZE(R.string.size, CommunityMaterial.Icon.cmd_adjust),
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_format_color_fill);

    public final int name;
    public final CommunityMaterial.Icon icon;

    BrushEnum(final int name, final CommunityMaterial.Icon icon) {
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
