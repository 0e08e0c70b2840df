/*
 * Stand-in for org.wysaid.myUtils.ImageUtil from android-gpuimage-plus (org.wysaid), which is not served. Does the
 * real work: saves a bitmap as a JPEG in the library's folder.
 */
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil extends FileUtil {

    /**
     * Writes the bitmap as a quality-100 JPEG named after the current time; returns its path, or null when it
     * cannot be written.
     */
    public static String saveBitmap(Bitmap bmp) {
        String filename = getPath() + "/" + System.currentTimeMillis() + ".jpg";
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(filename))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(LOG_TAG, "saving bitmap failed: " + e.getMessage());
            return null;
        }
        return filename;
    }
}
