/*
 * Loads ten bundled font resources as Typefaces and wraps each in a FontPickerModel, returning
 * them as a new list in a fixed order, abril_fatface at index 0 through clicker_script at index 9.
 */
package selfie.photo.editor.photoeditor.collagemaker.data;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.text.FontPickerModel;

public class TextFonts {

    /**
     * ResourcesCompat.getFont(Context, int) blocks the calling thread until each font is loaded,
     * so a call on the main thread waits for all ten loads. A missing font id throws
     * Resources.NotFoundException, and no list is returned.
     */
    public static List<FontPickerModel> getDefaultFonts(Context context) {
        List<FontPickerModel> fonts = new ArrayList<>();
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.abril_fatface)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.aclonica)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.almendra_display)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.architects_daughter)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.audiowide)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.berkshire_swash)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.bubblegum_sans)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.caesar_dressing)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.cherry_cream_soda)));
        fonts.add(new FontPickerModel(ResourcesCompat.getFont(context, R.font.clicker_script)));

        return fonts;
    }

}
