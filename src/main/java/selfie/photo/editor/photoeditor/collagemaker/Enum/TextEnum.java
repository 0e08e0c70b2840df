/*
 * Lists the text-tool options, each pairing a label string id with an icon. values() returns the
 * constants in declaration order, so reordering them reorders any list built from values().
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * Text panel options. Each constant holds a label resource id and an icon.
 */
public enum TextEnum {
    ADD(R.string.add, CommunityMaterial.Icon2.cmd_plus),
    EDIT(R.string.edit, CommunityMaterial.Icon2.cmd_pencil),
    FONT(R.string.font, CommunityMaterial.Icon.cmd_format_font),
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_format_color_fill),
    OPACITY(R.string.opacity, CommunityMaterial.Icon2.cmd_opacity);

    /**
     * A string resource id, not the text itself; resolve it with getString.
     */
    public final int name;
    public final IIcon icon;

    TextEnum(final int name, final IIcon icon) {
        this.name = name;
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public IIcon getIcon() {
        return icon;
    }
}
