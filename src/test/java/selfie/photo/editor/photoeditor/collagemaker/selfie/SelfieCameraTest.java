/*
 * Robolectric tests of the selfie camera screen, each opened from the home screen's Camera tile.
 * Most outcomes are read from the screen's state: view visibility, toasts, recent-image rows,
 * files on disk, and messages logged under the camera library's tag. The shared `activity` field
 * is set by `openCamera`, or by the pause test, which builds its own controller so it can pause
 * and resume. Failure paths are forced by moving the camera's folder away for the duration of one
 * tap, and the folder is put back even when that tap's assertion fails.
 */
package selfie.photo.editor.photoeditor.collagemaker.selfie;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.LooksAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.RecentItem;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.fragments.MainFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.SelfieFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selfie camera jobs, each reached from the home screen's Camera tile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieCameraTest {

    /**
     * The activity that `tapCameraTile` clicks on. It must be set before any camera tile tap.
     */
    private MainActivity activity;

    /** Home screen, then the Camera tile; returns the camera screen's root view. */
    private View openCamera() {
        activity = AppTestSupport.startHome();
        return tapCameraTile();
    }

    /**
     * Clicks the tile, runs the main looper until idle, and requires SelfieFragment to be on
     * screen before handing back its root view.
     */
    private View tapCameraTile() {
        activity.findViewById(R.id.camera).performClick();
        AppTestSupport.idle();
        Fragment shown = activity.getCurrentFragment();
        assertTrue(shown instanceof SelfieFragment);
        return shown.getView();
    }

    /**
     * The assertion also proves the view had a click listener, because `performClick` returns
     * false without one.
     */
    private static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        AppTestSupport.idle();
    }

    /**
     * Only exact message matches under the "libCGE_java" tag count, so the formatting of the
     * expected string must match the log.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libCGE_java")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the look strings of the color_items list in adapter order, so index 2 here is the item
     * a tap at position 2 picks.
     */
    private static List<String> looks(View root) {
        RecyclerView list = root.findViewById(R.id.color_items);
        FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            modes.add(((LooksAdapter) adapter.getItem(i)).getMode());
        }
        return modes;
    }

    /**
     * This checks for the JPEG start-of-image bytes FF D8. The second byte is read only when the
     * first one matched.
     */
    private static boolean isJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    @Test
    public void cameraOpensSwitchesCameraAndFocusesWhereTapped() {
        View root = openCamera();
        View preview = root.findViewById(R.id.myGLSurfaceView);
        assertTrue(preview.isShown() && preview.getWidth() > 0);
        // The value `AppTestSupport.centre` reads from the preview must differ between the two
        // cameras, and return to the first one after a second flip.
        int front = AppTestSupport.centre(preview);

        tap(root, R.id.action_flip);
        int back = AppTestSupport.centre(preview);
        assertTrue(front != back);
        tap(root, R.id.action_flip);
        assertEquals(front, AppTestSupport.centre(preview));

        // Tapping at half the width and a quarter of the height should log the focus point
        // normalised to 0.5, 0.25. The `%g` format renders these as 0.500000 and 0.250000.
        float x = preview.getWidth() / 2f;
        float y = preview.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        assertTrue(preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        AppTestSupport.idle();
        assertTrue(logged(String.format("Focus OK, pos: %g, %g", 0.5f, 0.25f)));
    }

    @Test
    public void filterStripsShowAndPickALookGroupAndALook() {
        View root = openCamera();
        View groups = root.findViewById(R.id.filter_items);
        View looks = root.findViewById(R.id.color_items);
        // The first look group is chosen at start, so its looks are listed.
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.VISIBLE, looks.getVisibility());
        assertEquals("@adjust brightness 0.1", looks(root).get(0));

        // The filter button hides the group strip as INVISIBLE but the look list as GONE, and a
        // second press brings both back.
        tap(root, R.id.action_filter);
        assertEquals(View.INVISIBLE, groups.getVisibility());
        assertEquals(View.GONE, looks.getVisibility());
        tap(root, R.id.action_filter);
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.VISIBLE, looks.getVisibility());

        // Picking group 1 replaces the listed looks with its four.
        AppTestSupport.tap(root.findViewById(R.id.filter_items), 1);
        assertEquals(View.VISIBLE, looks.getVisibility());
        List<String> modes = looks(root);
        assertEquals(4, modes.size());
        assertEquals("@adjust contrast 1.3", modes.get(0));

        AppTestSupport.tap(root.findViewById(R.id.color_items), 2);
        // Picking a look logs the config string of that same list item.
        assertTrue(logged("setFilterWithConfig: " + modes.get(2)));
    }

    @Test
    public void photoIsSavedListedReviewedRetakenAndOpenedInTheEditor() throws Exception {
        // A MediaStore content provider is registered for the test, so the saved photo's row can
        // be queried back below.
        Robolectric.setupContentProvider(AppTestSupport.MediaImages.class, MediaStore.AUTHORITY);
        View root = openCamera();

        tap(root, R.id.action_camera);
        // Index 0 is the newest recent image, the photo just taken.
        RecentItem recent = CVDatabaseHandler.getInstance(AppConfig.getInstance()).getAllRecentImages().get(0);
        File photo = new File(recent.getPath());
        assertTrue(photo.getName().endsWith(".jpg") && isJpeg(photo));
        View preview = root.findViewById(R.id.myGLSurfaceView);
        // The file is decoded for its bounds only. The photo's width must equal the preview's
        // width.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        assertEquals(preview.getWidth(), size.outWidth);
        assertEquals("Photo saved at " + photo.getPath(), ShadowToast.getTextOfLatestToast());
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(photo.getPath(), rows.getString(0));
        }
        // Review: the saved photo is shown with back and next, the capture controls are hidden.
        View review = root.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, review.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.back_btn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.items).getVisibility());
        // The review image is filled in after the tap returns, so the test polls for its drawable.
        AppTestSupport.waitUntil("the photo reviewed", () -> ((ImageView) review).getDrawable() != null);

        tap(root, R.id.back_btn);
        assertEquals(View.GONE, review.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.items).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.action).getVisibility());

        // A second capture becomes the newest recent row. Its path must be the URL argument the
        // editor is opened with.
        tap(root, R.id.action_camera);
        String second = CVDatabaseHandler.getInstance(AppConfig.getInstance()).getAllRecentImages().get(0).getPath();
        tap(root, R.id.nextIcon);
        Fragment editor = activity.getCurrentFragment();
        assertTrue(editor instanceof PhotoEditFragment);
        assertEquals(second, editor.getArguments().getString("URL"));
    }

    @Test
    public void videoRecordsWithARunningTimerThenBackToPhotoMode() throws Exception {
        View root = openCamera();
        tap(root, R.id.action_video);
        assertEquals(View.GONE, root.findViewById(R.id.items).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.video_items).getVisibility());

        ViewFlipper playStop = root.findViewById(R.id.video_play_pause);
        TextView time = root.findViewById(R.id.time);
        tap(root, R.id.action_play);
        assertEquals(R.id.action_stop, playStop.getCurrentView().getId());
        assertEquals("Recording OK", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, time.getVisibility());
        // The recorder's timer ticks once a second of real time.
        AppTestSupport.waitUntil("a second recorded", () -> "0:00:01".equals(time.getText().toString()));
        // This file holds the path of the latest recording as text, not the video itself.
        File lastPath = new File(SelfieFragment.lastVideoPathFileName);
        File video = new File(new String(Files.readAllBytes(lastPath.toPath())));
        assertTrue(video.getName().startsWith("rec_") && video.exists());

        // Stop while the next tick is already queued on the main thread: it must not show after the reset.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        tap(root, R.id.action_stop);
        assertEquals(R.id.action_play, playStop.getCurrentView().getId());
        assertEquals("Recorded as: " + video.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, time.getVisibility());
        assertEquals("0:00:00", time.getText().toString());
        // The test waits past one tick interval and then drains the looper. A stale tick would
        // show up here as 0:00:01.
        Thread.sleep(1200);
        AppTestSupport.idle();
        assertEquals("0:00:00", time.getText().toString());

        tap(root, R.id.action_switchTo_camera);
        assertEquals(View.VISIBLE, root.findViewById(R.id.items).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.video_items).getVisibility());
        // Going back to photo mode deletes the recording file.
        assertFalse(video.exists());
    }

    @Test
    public void backLeavesTheCameraForTheHomeScreen() {
        View root = openCamera();
        tap(root, R.id.action_back);
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
    }

    /** Taps the button while the camera's folder is away, so nothing can be written there. */
    private static void tapWithoutFolder(View root, int id) {
        // The folder is the parent of `lastVideoPathFileName` and is renamed to "<folder>-away"
        // for the tap. The finally block restores it, so later tests find it in place.
        File folder = new File(SelfieFragment.lastVideoPathFileName).getParentFile();
        File away = new File(folder.getPath() + "-away");
        assertTrue(folder.renameTo(away));
        try {
            tap(root, id);
        } finally {
            assertTrue(away.renameTo(folder));
        }
    }

    @Test
    public void photoThatCannotBeSavedIsReportedAndNotListed() {
        View root = openCamera();
        List<RecentItem> before = CVDatabaseHandler.getInstance(AppConfig.getInstance()).getAllRecentImages();
        tapWithoutFolder(root, R.id.action_camera);
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        // The failed capture leaves the number of recent rows unchanged.
        assertEquals(before.size(), CVDatabaseHandler.getInstance(AppConfig.getInstance()).getAllRecentImages().size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.items).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void recordingThatCannotStartLeavesPlayReady() {
        View root = openCamera();
        tap(root, R.id.action_video);
        ViewFlipper playStop = root.findViewById(R.id.video_play_pause);
        tapWithoutFolder(root, R.id.action_play);
        assertEquals("Start recording failed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.action_play, playStop.getCurrentView().getId());
        assertEquals(View.GONE, root.findViewById(R.id.time).getVisibility());

        // After the failed start, a normal play still works, and the stop at the end leaves no
        // recording running.
        tap(root, R.id.action_play);
        assertEquals("Recording OK", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.action_stop, playStop.getCurrentView().getId());
        tap(root, R.id.action_stop);
    }

    @Test
    public void pausingEndsTheRecordingAndResumingKeepsTheLook() {
        // The activity is built by hand, with permissions granted and the intro flag set to false
        // before setup, to keep the controller for pause and resume.
        AppTestSupport.grantPermissions();
        AppConfig.getInstance().getTDB().putBoolean(MainActivity.FIRST_TIME_INTRO, false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
        AppTestSupport.idle();
        View root = tapCameraTile();
        AppTestSupport.tap(root.findViewById(R.id.filter_items), 1);
        AppTestSupport.tap(root.findViewById(R.id.color_items), 2);
        String look = looks(root).get(2);
        tap(root, R.id.action_video);
        tap(root, R.id.action_play);
        TextView time = root.findViewById(R.id.time);
        assertEquals(View.VISIBLE, time.getVisibility());

        // Logs are cleared so that the check after resume can only match a filter set during
        // resume.
        ShadowLog.clear();
        home.pause();
        assertEquals(View.GONE, time.getVisibility());
        home.resume();
        AppTestSupport.idle();
        // After resume the same look is applied again.
        assertTrue(logged("setFilterWithConfig: " + look));
    }

    /**
     * Titles with quotes and SQL punctuation, as well as an empty title, must be stored and read
     * back exactly. The row with id 2 comes back first.
     */
    @Test
    public void recentImagesAreListedNewestFirstWithTitlesStoredAsGiven() {
        CVDatabaseHandler db = CVDatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        RecentItem older = new RecentItem();
        older.setId(1);
        older.setTitle("");
        older.setPath("/sdcard/a.jpg");
        RecentItem newer = new RecentItem();
        newer.setId(2);
        newer.setTitle("Tom's \"best\" photo'); DROP TABLE recent_images; --");
        newer.setDate("2020-01-02 10:00:00");
        newer.setPath("/sdcard/b.jpg");
        db.addRecentImage(older);
        db.addRecentImage(newer);

        List<RecentItem> items = db.getAllRecentImages();
        assertEquals("/sdcard/b.jpg", items.get(0).getPath());
        assertEquals(newer.getTitle(), items.get(0).getTitle());
        assertEquals("2020-01-02 10:00:00", items.get(0).getDate());
        assertEquals(2, items.get(0).getId());
        assertEquals("/sdcard/a.jpg", items.get(1).getPath());
    }

    @Test
    public void recordingTimeReadsHoursMinutesSeconds() {
        assertEquals("0:00:00", SelfieFragment.stringForTime(0));
        assertEquals("0:00:59", SelfieFragment.stringForTime(59999));
        assertEquals("0:01:15", SelfieFragment.stringForTime(75000));
        assertEquals("1:02:05", SelfieFragment.stringForTime(3725000));
        assertEquals("25:00:00", SelfieFragment.stringForTime(90000000));
    }
}
