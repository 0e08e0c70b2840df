/*
 * Defines four image adjustment choices, each pairing a label string resource id with a
 * CommunityMaterial icon glyph that callers read through the public fields or the getters.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum AdjustOptionEnum {
    BRIGHTNESS(R.string.brightness, CommunityMaterial.Icon.cmd_brightness_3),
    CONTRAST(R.string.contrast, CommunityMaterial.Icon.cmd_contrast_circle),
    SATURATION(R.string.saturation, CommunityMaterial.Icon.cmd_decagram),
    SHARPEN(R.string.sharpen, CommunityMaterial.Icon.cmd_circle_slice_8);

    public final CommunityMaterial.Icon icon;
    public final int name;

    AdjustOptionEnum(final int name, final CommunityMaterial.Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns the int R.string id; the built-in name() instead gives the identifier such as
     * "BRIGHTNESS".
     */
    public int getName() {
        return name;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
