/*
 * Turns a fixed, ordered set of colour resources into a list of ColorPickerModel entries, one per
 * resource. The only method resolves each resource through the supplied Context at call time, so
 * the stored ints match whatever the app's resource tables hold for that context's configuration.
 * Nothing is cached or shared between calls: every call does all 83 lookups again and hands back a
 * new list. The palette is grouped by hue, and within each hue the resources run in ascending
 * numeric suffix order.
 */
package selfie.photo.editor.photoeditor.collagemaker.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.brush.ColorPickerModel;

/**
 * Holds no state; it only hosts the static factory below.
 */
public class BrushColor {

    /**
     * Needs a non-null Context, since ContextCompat.getColor reads the colour from that context's
     * resources. A resource id with no value throws Resources.NotFoundException, which aborts the
     * whole list rather than skipping one entry. Each ColorPickerModel receives the resolved ARGB
     * int, not the resource id, so a later theme or configuration change shows up only when this
     * method is called again.
     */
    public static List<ColorPickerModel> getDefaultColors(Context context) {
        // A fresh ArrayList on every call, so a caller may add, remove or reorder entries without
        // affecting what other callers get.
        List<ColorPickerModel> colors = new ArrayList<>();
        // List position follows the order of these add calls. Red fills indexes 0 to 5 and deep
        // purple 6 to 11, and most hues continue in blocks of six. Inserting or moving a line
        // shifts the index of every colour after it.
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.red_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.red_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.red_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.red_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.red_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.red_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_purple_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_purple_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_purple_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_purple_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_purple_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_purple_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_blue_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_blue_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_blue_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_blue_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_blue_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_blue_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.green_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.green_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.green_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.green_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.green_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.green_900)));
        // Yellow has five shades, 400 to 800, which breaks the six-per-hue pattern: yellow sits at
        // indexes 24 to 28, so deep orange starts at 29 rather than 30.
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.yellow_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.yellow_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.yellow_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.yellow_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.yellow_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_orange_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_orange_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_orange_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_orange_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_orange_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.deep_orange_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.blue_grey_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.blue_grey_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.blue_grey_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.blue_grey_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.blue_grey_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.blue_grey_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.pink_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.pink_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.pink_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.pink_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.pink_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.pink_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.indigo_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.indigo_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.indigo_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.indigo_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.indigo_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.indigo_900)));
        // Light green is a separate block from green above (indexes 18 to 23) and fills indexes 53
        // to 58.
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_green_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_green_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_green_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_green_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_green_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.light_green_900)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.purple_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.purple_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.purple_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.purple_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.purple_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.purple_900)));
        // Brown and grey each have nine shades and start lower in the scale, brown at 100 and grey
        // at 50. Brown covers indexes 65 to 73 and grey 74 to 82.
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_100)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_200)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_300)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_800)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.brown_900)));
        // The grey resources are named without an underscore (grey50, not grey_50). These R field
        // names must match the resource names exactly or the file will not compile.
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey50)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey100)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey200)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey300)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey400)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey500)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey600)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey700)));
        colors.add(new ColorPickerModel(ContextCompat.getColor(context, R.color.grey800)));
        // The returned list always holds 83 entries, indexes 0 to 82.
        return colors;
    }

}
