package selfie.photo.editor.photoeditor.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with the runtime permissions granted and the intro already seen.
 */
public final class AppTestSupport {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private AppTestSupport() {
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Launches MainActivity on a later start (intro seen, permissions granted) and runs its posted
     * work. The test media store starts empty: add photos after this call.
     */
    public static MainActivity startHome() {
        grantPermissions();
        MediaImages.rows.clear();
        AppConfig.getInstance().getTDB().putBoolean(MainActivity.FIRST_TIME_INTRO, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a small JPEG of the given colour under the app's external files and lists it in the
     * test media store (which then answers for MediaStore's authority) under the bucket (folder) name; returns its path.
     */
    public static String addPhoto(String bucket, String name, int color) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket == null ? "root" : bucket);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        MediaImages.rows.add(0, new String[]{file.getAbsolutePath(), bucket});
        return file.getAbsolutePath();
    }

    /** The device's media store as the picker and the folder grid read it: _data and bucket_display_name, newest first. */
    public static class MediaImages extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = "bucket_display_name".equals(projection[i]) ? row[1] : row[0];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(0, new String[]{values.getAsString("_data"), null});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Draws the activity's window into a PNG file and returns the bitmap. */
    public static Bitmap screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
