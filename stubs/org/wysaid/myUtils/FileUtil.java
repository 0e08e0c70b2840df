/*
 * Stand-in for org.wysaid.myUtils.FileUtil from android-gpuimage-plus (org.wysaid), which is not served. Does the
 * real work: the library's folder <external storage>/libCGE and writing a text file.
 */
package org.wysaid.myUtils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static final String LOG_TAG = "libCGE_java";
    private static final String DEFAULT_FOLDER = "libCGE";
    private static String storagePath;

    /**
     * The library's folder, created on first use; null while it cannot be created.
     */
    public static String getPath() {
        if (storagePath == null) {
            File folder = new File(Environment.getExternalStorageDirectory(), DEFAULT_FOLDER);
            if (folder.exists() || folder.mkdirs()) {
                storagePath = folder.getAbsolutePath();
            }
        }
        return storagePath;
    }

    /**
     * Replaces the file's content with the text; false when it cannot be written.
     */
    public static boolean saveTextContent(String text, String filename) {
        try (FileOutputStream out = new FileOutputStream(filename)) {
            out.write(text.getBytes());
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "saving text failed: " + e.getMessage());
            return false;
        }
    }
}
