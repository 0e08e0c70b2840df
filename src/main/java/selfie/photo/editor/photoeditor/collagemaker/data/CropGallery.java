/*
 * Makes a new PNG file in the app's cache directory for the crop tool to write into, and returns
 * it as a file Uri.
 */
package selfie.photo.editor.photoeditor.collagemaker.data;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;

/**
 * Files for the crop tool. They live directly in the app's cache directory, where CropFragment
 * reads the result back by file name.
 */
public class CropGallery {

    /**
     * Creates an empty PNG file with a name not used before and returns its file Uri.
     */
    public static Uri createNewEmptyFile() {
        // The name is crop_ followed by the current millisecond count and .png.
        File file = new File(AppConfig.getInstance().getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try {
            // If creation fails, the exception is only printed and the Uri is still returned, so
            // the caller may get a path with no file behind it.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }
}
