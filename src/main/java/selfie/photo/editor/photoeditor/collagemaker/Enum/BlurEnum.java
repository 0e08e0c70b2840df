/*
 * Names three blur options, each tying a label string resource id to a CommunityMaterial icon;
 * values() returns them in declared order, BRUSH first.
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;

public enum BlurEnum {
    BRUSH(R.string.touch_blur, CommunityMaterial.Icon.cmd_cursor_pointer),
    CIRCULAR(R.string.circular_blur, CommunityMaterial.Icon.cmd_blur_radial),
    SIZE(R.string.size, CommunityMaterial.Icon.cmd_adjust);

    public final int name;
    public final CommunityMaterial.Icon icon;


    BlurEnum(final int name, final CommunityMaterial.Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Yields an int resource id that must be resolved through resources to get text.
     */
    public int getName() {
        return name;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
