/*
 * Reads display sizes from the context's resources and converts dp to pixels. HasSoftKeys compares
 * the real display size with the size apps get, to tell whether system bars take up part of the
 * screen.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class MobResolutionInfoUtil {

    /**
     * Screen width in pixels.
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels, without the system bars.
     */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width in dp.
     */
    public static int screenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates; e.g. 1080 px at density 2.75 gives 392.7, which is returned as 392.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; e.g. 3 dp at
        // density 1.5 is 4.5, then 5.0, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the display is taller or wider than the app's area, that is when on-screen
     * navigation keys take part of it.
     */
    public static boolean HasSoftKeys(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Both sides are checked, so bars placed at the side of the screen in landscape are found
        // too.
        return realMetrics.heightPixels > metrics.heightPixels || realMetrics.widthPixels > metrics.widthPixels;
    }
}
