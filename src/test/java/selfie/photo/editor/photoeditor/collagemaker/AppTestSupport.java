/*
 * Helpers shared by the Robolectric tests. startHome sets the permissions, an empty fake media
 * store and the intro flag, then launches MainActivity; addPhoto fills that store through the
 * MediaImages provider; the other statics drive the UI with clicks and made-up touch streams. The
 * main looper runs only when told, so each interaction ends with frames or idle, letting posted
 * work and layout happen before the test checks anything. MediaImages.rows is static, shared by
 * all tests, and emptied only by startHome.
 */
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
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with the runtime permissions granted and the intro already seen;
 * and the taps, strokes, waits and pixel checks the area tests share.
 */
public final class AppTestSupport {

    /**
     * Granted to the shadow application all together, so permission checks for these four pass
     * without a dialog.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Static helpers only; never instantiated.
     */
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
        // rows is static and keeps an earlier test's photos until cleared here, so photos added
        // before this call are lost.
        MediaImages.rows.clear();
        // Marks the intro as seen in the app's stored settings; StartAppTest shows that without
        // this flag MainActivity starts the intro instead.
        AppConfig.getInstance().getTDB().putBoolean(MainActivity.FIRST_TIME_INTRO, false);
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, which the looper does not run by
        // itself.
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
        // A null bucket writes into a folder named root, while the row keeps the null bucket name.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket == null ? "root" : bucket);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        // A 300 by 200 solid image; JPEG at quality 90 shifts the colour slightly, which
        // assertNear's 8 per channel allows for.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider is set up again on every call; because rows is static, photos added earlier
        // are still listed.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        // Put at index 0 so the newest photo comes first.
        MediaImages.rows.add(0, new String[]{file.getAbsolutePath(), bucket});
        return file.getAbsolutePath();
    }

    /**
     * What a device has and Robolectric leaves out: the manifest's providers are created at process
     * start (Robolectric makes one on its first use only; Picasso needs its PicassoProvider), and the
     * public picture folder lies inside external storage, where the FileProvider's external-path
     * finds it. FileProvider keeps the roots of an earlier test's folders: they are dropped.
     */
    public static void deviceSetup(Activity activity) throws Exception {
        // Acquiring and then closing a client for Picasso's provider authority is enough to make
        // Robolectric create the provider now.
        activity.getContentResolver().acquireContentProviderClient(activity.getPackageName() + ".com.squareup.picasso").close();
        // Public directories such as Pictures are then resolved under external storage itself.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider's private static sCache maps authorities to their path roots; it is reached
        // by reflection and emptied so the next lookup builds roots from this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The device's media store as the picker and the folder grid read it: _data and bucket_display_name, newest first;
     * it also keeps the image the crop tool stores in it, as a device's does.
     */
    public static class MediaImages extends ContentProvider {
        /**
         * Each row is {path, bucket name}, newest first.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns; selection, arguments and sort order
            // are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every column other than bucket_display_name gets the path, so _data, and any
                    // other requested column too, reads as the file path.
                    values[i] = "bucket_display_name".equals(projection[i]) ? row[1] : row[0];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A stored image takes _data as its path, has no bucket and goes to the front like the
            // newest photo.
            rows.add(0, new String[]{values.getAsString("_data"), null});
            // The returned URI ends in the new row count, so the third row gives .../3, which
            // openFile turns into a file name.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Whatever is written or read through that URI lives in the cache folder as media_
            // plus its last segment, e.g. media_3; the row's _data path is not used here.
            File file = new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment());
            // parseMode turns the mode string, such as "rw", into open flags.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted or updated; both report zero rows.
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
        // At least 1 by 1, since createBitmap rejects zero sizes, which a window not yet laid out
        // has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // png must have a parent folder in its path; it is created when missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Runs the main looper's work and the frames (layout, drawing) of the next 100 ms. */
    public static void frames() {
        // Advances the looper's clock by 100 ms and runs every task due in that span, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs frames until the condition holds, giving work of other threads up to 5 s. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline rather than looper time, because the awaited work may run on real
        // background threads.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives other threads real time, and frames then runs what they posted back
            // to the main looper.
            Thread.sleep(10);
            frames();
        }
        // Checks once more after the loop, so a condition met on the last pass still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Taps the item at position of a RecyclerView (scrolled into view) or an AdapterView, then runs the frames after. */
    public static void tap(View list, int position) {
        // An AdapterView gets the click through performItemClick with a freshly made item view;
        // position is passed as the id too.
        if (list instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) list;
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        } else {
            ((RecyclerView) list).scrollToPosition(position);
            frames();
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            assertNotNull("item " + position + " shown", holder);
            // performClick returns true only when a click listener ran, so an item with no handler
            // fails the test.
            assertTrue(holder.itemView.performClick());
        }
        // Runs the work the click started.
        frames();
    }

    /** Drags a slider's thumb to fraction (0..1) of its track and lifts the finger. */
    public static void drag(SeekBar bar, float fraction) {
        frames();
        // The usable track leaves out padding: width 500 with 20 each side gives 460, and fraction
        // 0.5 puts the finger at 20 + 230 = 250.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // The finger starts where progress over max puts the thumb, so the drag begins on it.
        float from = bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax();
        stroke(bar, from, bar.getHeight() / 2f, bar.getPaddingLeft() + track * fraction, bar.getHeight() / 2f);
    }

    /** One event, now, of a touch that went down at the time down. */
    public static void touch(View view, long down, int action, float x, float y) {
        // Every event of one gesture carries the same down time; the event time is now.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** One finger from (x1, y1) to (x2, y2) in the view's coordinates, in eight moves 10 ms apart. */
    public static void stroke(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 8; i++) {
            // Real 10 ms gaps make each move's event time different.
            SystemClock.sleep(10);
            // Step i goes i/8 of the way, so the eighth move lands on (x2, y2), where the finger
            // lifts.
            touch(view, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
        }
        touch(view, down, MotionEvent.ACTION_UP, x2, y2);
        // Runs the work the gesture started.
        frames();
    }

    /** The colour at the middle of the view as it draws now. */
    public static int centre(View view) {
        // The middle pixel of a 101 by 51 view is (50, 25), by integer division.
        return BitmapUtils.get(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Same colour give or take rounding (JPEG, blending): each channel within 8. */
    public static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha in turn; #ff102030 against
        // #ff182838 passes, each channel 8 apart.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(String.format("expected #%08x but was #%08x", expected, actual),
                    Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 8);
        }
    }

    /** The first view of the type (with the text, when given) under root. */
    public static <T extends View> T findView(View root, Class<T> type, String text) {
        // With text given, a view of the right type is cast to TextView, so a text match needs a
        // TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Depth-first in child-index order, so the first match found is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root matches.
        return null;
    }
}
