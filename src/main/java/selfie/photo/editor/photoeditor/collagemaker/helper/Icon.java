/*
 * Builds IconicsDrawable font icons, each factory fixing a colour, padding and size in dp for one
 * kind of use. Every drawable is created against the application-wide context from
 * AppConfig.getInstance(), so callers never pass a Context. Most factories take the colour as a
 * resource id through colorRes; getIconColorSize takes a resolved colour value instead.
 */
package selfie.photo.editor.photoeditor.collagemaker.helper;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;

public class Icon {
    public static IconicsDrawable getIcon(IIcon ico) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(R.color.grey600).paddingDp(5).sizeDp(32);
    }
    public static IconicsDrawable getToolIcon(IIcon ico) {
        // colorListRes takes a colour state list resource, so the icon's tint can change with the
        // view state, for example when pressed or selected.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorListRes(R.color.comonent_text_color).paddingDp(7).sizeDp(32);
    }

    public static IconicsDrawable setIconForCancelAndAccept(IIcon ico, int nSize) {
        // The size comes from the caller, but the grey tint and the tight 3dp padding are fixed
        // here.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(R.color.grey_600).paddingDp(3).sizeDp(nSize);
    }
    public static IconicsDrawable getNormalIcon(IIcon ico) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(R.color.grey600).paddingDp(5).sizeDp(20);
    }

    public static IconicsDrawable getIconwithSize(IIcon ico, int nSize) {
        // White glyph at the size the caller picks, for use over dark or coloured backgrounds.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(R.color.white).paddingDp(5).sizeDp(nSize);
    }

    public static IconicsDrawable getIconWithColor(IIcon ico, int color) {
        // The color argument goes to colorRes, so it must be a colour resource id such as
        // R.color.white, not an ARGB value.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(color).paddingDp(5).sizeDp(25);
    }

    public static IconicsDrawable getIconWithColorSize(IIcon ico, int color, int nSize) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(color).paddingDp(5).sizeDp(nSize);
    }

    public static IconicsDrawable getIconColorSize(IIcon ico, int color, int nSize) {
        // Unlike getIconWithColorSize, color here is a resolved ARGB int passed to color(), and
        // the padding is wider at 8dp.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).color(color).paddingDp(8).sizeDp(nSize);
    }

    public static IconicsDrawable getIcons(IIcon ico) {
        // No padding is set, so the glyph fills more of its 15dp box than the padded variants do.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).colorRes(R.color.grey600).sizeDp(15);
    }

    public static IconicsDrawable getIconWithWhiteColor(IIcon ico, int cr_color) {
        // A 50dp corner radius is more than half of the 40dp size, so the cr_color background is
        // drawn as a circle behind the white glyph.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).roundedCornersDp(50).backgroundColor(cr_color).colorRes(R.color.white).paddingDp(10).sizeDp(40);
    }

    public static IconicsDrawable setNormalIconWithCicle(IIcon ico, int cr_color) {
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).roundedCornersDp(50).backgroundColor(cr_color).colorRes(R.color.white).paddingDp(7).backgroundColorRes(cr_color).sizeDp(24);
    }

    public static IconicsDrawable Icons(IIcon ico) {
        // No size, padding or glyph colour is set, so the library defaults apply.
        return new IconicsDrawable(AppConfig.getInstance()).icon(ico).backgroundColorRes(R.color.white);
    }
}
