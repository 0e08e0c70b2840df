/*
 * Enumerates nine collage options, each constant pairing a label string resource id with a
 * CommunityMaterial icon, both held in public final fields. Their order here sets ordinal() and
 * values() order.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum CollageOptionEnum {
    /**
     * BREAK takes its label from button_back rather than from a key matching its own name.
     */
    BREAK(R.string.button_back, CommunityMaterial.Icon.cmd_close),
    EDIT(R.string.edit, CommunityMaterial.Icon.cmd_account_edit),
    REPLACE(R.string.replace, CommunityMaterial.Icon.cmd_account_multiple),
    ZOOM_IN(R.string.zoom_in, CommunityMaterial.Icon.cmd_account_plus),
    ZOOM_OUT(R.string.zoom_out, CommunityMaterial.Icon.cmd_account_minus),
    /**
     * FLIP is labeled by flip_v and MIRROR by flip_h, so for both the constant name and the label
     * key differ.
     */
    FLIP(R.string.flip_v, CommunityMaterial.Icon.cmd_flip_to_back),
    MIRROR(R.string.flip_h, CommunityMaterial.Icon.cmd_flip_to_front),
    ROTATE(R.string.rotate, CommunityMaterial.Icon.cmd_format_rotate_90),
    CIRCULAR(R.string.circular, CommunityMaterial.Icon.cmd_blur_radial);

    public final int name;
    public final CommunityMaterial.Icon icon;

    CollageOptionEnum(final int name, final CommunityMaterial.Icon icon) {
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
