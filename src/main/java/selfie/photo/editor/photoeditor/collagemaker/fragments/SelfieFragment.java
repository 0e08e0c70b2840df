/*
 * Runs a camera screen on a filtered live preview and saves photos or videos from it. A shutter
 * tap saves the bitmap and registers it with MediaStore and the recent-images database. The screen
 * then switches to a review layout whose Next button opens the editor with the saved path. In
 * video mode a ViewFlipper toggles between Play and Stop, and a java.util.Timer posts one-second
 * ticks to a Handler that updates the elapsed-time label. mCurrentConfig carries the chosen look
 * into the preview, into captures and into a re-created GL view, while isValid keeps overlapping
 * start-recording requests apart.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraRecordGLSurfaceView;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.LooksAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.OverlayAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.RecentItem;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AssetsData;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;
import selfie.photo.editor.photoeditor.collagemaker.libs.GraphImageView;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;
import selfie.photo.editor.photoeditor.collagemaker.utils.HRecycler;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class SelfieFragment extends Fragment {

    /**
     * Tag for the camera, recording and focus logs; the elapsed-time ticks log under "TIMER"
     * instead.
     */
    private static final String LOG_TAG = "libCGE_java";
    /**
     * Target file that receives the newest recording path after a successful start; its location
     * is resolved once, when the class loads.
     */
    public static String lastVideoPathFileName = FileUtil.getPath() + "/lastVideoPath.txt";
    private static SelfieFragment mCurrentInstance = null;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so timer ticks posted
     * here update the label on that thread rather than on the Timer's own thread.
     */
    final Handler handler = new Handler();
    /**
     * One Timer serves every recording of this fragment: each start schedules a new TimerTask on
     * it, and the Timer itself is cancelled only in onDestroy.
     */
    Timer recordingTimer = new Timer();
    /**
     * photoPath is written by the capture callback and read by the Next button; mCurrentConfig
     * stays null until a look is chosen in clickLookMode.
     */
    private String photoPath, mCurrentConfig;
    private Runnable r;
    /**
     * Task of the current or most recent recording; stopTask does nothing while it is still null.
     */
    TimerTask mTimerTask;
    private View rootView;
    private CameraRecordGLSurfaceView mCameraView;
    private ViewFlipper viewFlipper;
    private ImageView takePicBtn, backButton, filter,
            switchBtn, switchTo_camera, play, video, stop, back, imageNext;
    private HRecycler recyclerfilter, filterItems;
    private GraphImageView imageview;
    private Context context;
    private RelativeLayout action;
    private LinearLayout next, video_items, item;
    private ImageView video_filter;
    private TextView time;
    /**
     * False from a Play tap until startRecordingOver or endRecordingOK runs; Play taps in between
     * only log and start nothing.
     */
    private boolean isValid = true;
    private String recordFilename = "";
    /**
     * Seconds elapsed in the current recording, advanced once per tick and reset to zero by
     * stopTask.
     */
    private int nCounter = 0;
    /**
     * Returns the fragment whose view was created last; null before any onCreateView and once
     * that view is destroyed.
     */
    public static SelfieFragment getInstance() {
        return mCurrentInstance;
    }

    /**
     * Posting through the camera view runs the toast on the UI thread, so camera callbacks can
     * call this whatever thread they arrive on.
     */
    private void showText(final String info) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(context, info);
            }
        });
    }

    /**
     * Posted for the same reason as showText; only reveals the label, and doTimerTask fills it in.
     */
    private void showTime() {
        mCameraView.post(() -> {
            time.setVisibility(View.VISIBLE);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        context = getContext();
        rootView = inflater.inflate(R.layout.activity_camera_demo, container, false);

        // Capture icon
        takePicBtn = rootView.findViewById(R.id.action_camera);

        takePicBtn.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_circle_slice_8, getResources().getColor(R.color.white), 60));

        mCameraView = rootView.findViewById(R.id.myGLSurfaceView);
        mCameraView.presetCameraForward(false);

        time = rootView.findViewById(R.id.time);

        video_items = rootView.findViewById(R.id.video_items);
        video_items = rootView.findViewById(R.id.video_items);
        viewFlipper = rootView.findViewById(R.id.video_play_pause);
        action = rootView.findViewById(R.id.action);

        play = rootView.findViewById(R.id.action_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipper moves to the Stop button at once, before the recorder confirms the
                // start.
                viewFlipper.showNext();

                if (!isValid) {
                    Log.e(LOG_TAG, "Please wait for the call...");
                } else {
                    isValid = false;
                    if (!mCameraView.isRecording()) {
                        // Example: a tap gives ImageUtil.getPath() + "/rec_<current millis>.mp4",
                        // so two recordings started in different milliseconds never share a file.
                        recordFilename = ImageUtil.getPath() + "/rec_" + System.currentTimeMillis() + ".mp4";
                        mCameraView.startRecording(recordFilename, new CameraRecordGLSurfaceView.StartRecordingCallback() {
                            @Override
                            public void startRecordingOver(boolean success) {
                                if (success) {
                                    showText("Recording OK");
                                    showTime();
                                    // The first tick comes one second after a successful start;
                                    // before that the label shows whatever stopTask last left.
                                    doTimerTask();
                                    // Stores the path of this recording in the file named by
                                    // lastVideoPathFileName.
                                    FileUtil.saveTextContent(recordFilename, lastVideoPathFileName);
                                } else {
                                    showText("Start recording failed");
                                    // Nothing records, so the flipper goes back from Stop to Play.
                                    mCameraView.post(() -> viewFlipper.showPrevious());
                                }
                                isValid = true;
                            }
                        });
                    }
                }
            }
        });

        stop = rootView.findViewById(R.id.action_stop);
        stop.setImageDrawable(Icon.getIconWithColorSize(CommunityMaterial.Icon2.cmd_stop, R.color.red_400, 32));

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipper returns to Play and the timer stops before endRecording, so the
                // label hides at once. The toast names the file before the end callback arrives,
                // and isValid is reset only in that callback.
                viewFlipper.showPrevious();
                stopTask();
                showText("Recorded as: " + recordFilename);
                mCameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
                    @Override
                    public void endRecordingOK() {
                        Log.i(LOG_TAG, "End recording OK");
                        isValid = true;
                    }
                });
            }
        });

        // switch from video mode back to camera, discarding the recording
        switchTo_camera = rootView.findViewById(R.id.action_switchTo_camera);
        switchTo_camera.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_circle_slice_8, getResources().getColor(R.color.red_400), 60));

        switchTo_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving video mode during a recording ends it without a callback and stops the
                // timer, so the flipper and label match the photo layout shown next.
                if (mCameraView.isRecording()) {
                    mCameraView.endRecording();
                    viewFlipper.showPrevious();
                    stopTask();
                }

                video_items.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                // Deletes the file of the last recording started here, so a clip that was taken in
                // video mode is not kept when switching back; the outcome is only printed.
                File file = new File(recordFilename);
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("file Deleted :" + recordFilename);
                    } else {
                        System.out.println("file not Deleted :" + recordFilename);
                    }
                }
            }
        });

        // video filter
        video_filter = rootView.findViewById(R.id.action_video_filter);
        video_filter.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon2.cmd_image_filter_black_white, getResources().getColor(R.color.white), 32));
        // In video mode only the category strip is toggled; the looks strip keeps its state.
        video_filter.setOnClickListener(v -> {
            if (recyclerfilter.getVisibility() == View.VISIBLE) {
                recyclerfilter.setVisibility(View.INVISIBLE);
            } else {
                recyclerfilter.setVisibility(View.VISIBLE);
            }
        });

        back = rootView.findViewById(R.id.back_btn);

        back.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_arrow_left, getResources().getColor(R.color.white), 32));

        imageview = rootView.findViewById(R.id.imageView);

        filter = rootView.findViewById(R.id.action_filter);
        filter.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon2.cmd_image_filter_black_white, getResources().getColor(R.color.white), 32));
        // Photo mode toggles both strips together: hiding the category strip also removes the
        // looks strip from the layout.
        filter.setOnClickListener(v -> {
            if (recyclerfilter.getVisibility() == View.VISIBLE) {
                recyclerfilter.setVisibility(View.INVISIBLE);
                filterItems.setVisibility(View.GONE);
            } else {
                filterItems.setVisibility(View.VISIBLE);
                recyclerfilter.setVisibility(View.VISIBLE);
            }
        });

        // back button
        backButton = rootView.findViewById(R.id.action_back);

        backButton.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_arrow_left, getResources().getColor(R.color.white), 32));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the back action to the host activity; getA only works while the fragment
                // is attached to a MainActivity.
                getA().onBackPressed();
            }
        });

        next = rootView.findViewById(R.id.next);
        item = rootView.findViewById(R.id.items);

        imageNext = rootView.findViewById(R.id.nextIcon);
        imageNext.setImageDrawable(Icon.getIconWithColorSize(CommunityMaterial.Icon.cmd_forward, R.color.colorAccent, 50));

        // Undoes the review layout set after a capture and brings back the live-preview controls
        // and both filter strips.
        back.setOnClickListener(v -> {
            back.setVisibility(View.GONE);
            imageview.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            recyclerfilter.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            item.setVisibility(View.VISIBLE);
            filterItems.setVisibility(View.VISIBLE);
        });

        imageNext.setOnClickListener(v -> {

            // Ads alternate between two handlers. With a counter of 0 the first handler is tried
            // and the counter becomes 1; on the next tap the Google handler is tried and the
            // counter goes back to 0. If an ad is shown, the editor opens only when that ad
            // closes; otherwise it opens straight away with photoPath.
            if (getA().interstialCounter == 0) {
                if (getA().interstitialAd != null && getA().interstitialAd.showAdWithClounter()) {
                    getA().interstitialAd.setAdsCloseListener(() -> {
                        getA().getMainHandler().showImageEditFragment(photoPath);
                    });
                } else {
                    getA().getMainHandler().showImageEditFragment(photoPath);
                }
                getA().interstialCounter++;
            } else {
                if (getA().googleIntertitialAdHandler != null && getA().googleIntertitialAdHandler.showAdWithClounter()) {
                    getA().googleIntertitialAdHandler.setAdsCloseListener(() -> {
                        getA().getMainHandler().showImageEditFragment(photoPath);
                    });
                } else {
                    getA().getMainHandler().showImageEditFragment(photoPath);
                }
                getA().interstialCounter = 0;
            }
        });

        takePicBtn.setOnClickListener(v -> {

            showText("Taking Picture...");
            // The current look config goes with the request, and the callback receives the
            // resulting bitmap, which may be null.
            mCameraView.takePicture(bmp -> {
                // saveBitmap gives null when the file cannot be written: reported as a failure.
                if (null != bmp && null != (photoPath = ImageUtil.saveBitmap(bmp))) {

                    // Adds a MediaStore row pointing at the saved file path and file name, so
                    // gallery queries see the photo.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, photoPath);
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(photoPath).getName());
                    Uri prviewUri = MediaStore.Images.Media.getContentUri("external");
                    AppConfig.getInstance().getContentResolver().insert(prviewUri, values);
                    // Records the capture in the recent-images table with a generated id, an empty
                    // title and the current time.
                    long uniqueNumber = Utility.getUniqueNumber();

                    RecentItem recentItem = new RecentItem();
                    recentItem.setId(uniqueNumber);
                    recentItem.setTitle("");
                    recentItem.setDate(Utility.getCurrentDateTime());
                    recentItem.setPath(photoPath);

                    CVDatabaseHandler.getInstance(AppConfig.getInstance()).addRecentImage(recentItem);

                    // The bitmap is freed once saved; the preview below is loaded again from the
                    // file by Glide, so nothing later touches bmp.
                    bmp.recycle();

                    showText("Photo saved at " + photoPath);
                    // Asks the media scanner to index the new file, alongside the direct
                    // MediaStore insert above.
                    getA().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));

                    // Switches to the review layout: filters, controls and the capture bar are
                    // hidden, and the saved image, the Back arrow and Next are shown.
                    recyclerfilter.setVisibility(View.GONE);
                    item.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                    filterItems.setVisibility(View.GONE);
                    imageview.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    action.setVisibility(View.GONE);
                    Glide.with(context).load(Uri.parse("file://" + photoPath)).into(imageview);

                } else {
                    showText("Take picture failed!");
                }
            }, null, mCurrentConfig, 1, true);
        });

        video = rootView.findViewById(R.id.action_video);

        video.setImageDrawable(Icon.getIconWithWhiteColor(CommunityMaterial.Icon2.cmd_video_vintage, getResources().getColor(R.color.grey500)));

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code here executes on main thread after user presses button
                item.setVisibility(View.GONE);
                video_items.setVisibility(View.VISIBLE);
            }
        });

        // Both strips must be found before editLooks on the next line fills recyclerfilter.
        recyclerfilter = rootView.findViewById(R.id.filter_items);
        filterItems = rootView.findViewById(R.id.color_items);

        editLooks();

        // Set after the views are wired, so getInstance never returns a fragment whose controls
        // are still unassigned.
        mCurrentInstance = this;

        switchBtn = rootView.findViewById(R.id.action_flip);

        switchBtn.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_autorenew, getResources().getColor(R.color.white), 32));

        switchBtn.setOnClickListener(v -> {
            mCameraView.switchCamera();
        });

        mCameraView.setOnCreateCallback(() -> {
            Log.i(LOG_TAG, "view onCreate");
            // A re-created view starts without a look, so the chosen one is applied again.
            if (mCurrentConfig != null) {
                mCameraView.setFilterWithConfig(mCurrentConfig);
            }
        });

        // Each press is normalised to the view size before focusing. Example: a tap at x=540 on a
        // 1080-pixel-wide view gives focusX 0.5. If focusing fails, the camera falls back to
        // continuous-video focus mode. Returning true consumes every touch on the preview.
        mCameraView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                final float focusX = event.getX() / mCameraView.getWidth();
                final float focusY = event.getY() / mCameraView.getHeight();
                mCameraView.focusAtPoint(focusX, focusY, (success, camera) -> {
                    if (success) {
                        Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
                    } else {
                        Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
                        mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                });
            }
            return true;
        });

        return rootView;
    }

    /**
     * Schedules a fresh task with a one-second delay and a one-second period; each run only posts
     * to handler, where the counter is raised and formatted. Example: after 65 ticks nCounter is
     * 65, and stringForTime(65000) shows "0:01:05".
     */
    public void doTimerTask() {

        mTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        nCounter++;
                        String timer = stringForTime(nCounter * 1000);
                        time.setText(timer);
                        Log.d("TIMER", timer);
                    }
                });
            }
        };

        recordingTimer.schedule(mTimerTask, 1000, 1000);

    }

    /**
     * Splits whole seconds into hours, minutes and seconds, and drops any remainder under a
     * second. Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
     * "1:02:05". Hours are not wrapped, so 90000000 ms shows "25:00:00".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return new Formatter().format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Resets the label and counter, cancels the scheduled task, and clears every pending post on
     * handler. A tick already queued therefore cannot write a stale time after the reset.
     */
    public void stopTask() {

        if (mTimerTask != null) {
            time.setText(stringForTime(0));
            time.setVisibility(View.GONE);
            nCounter = 0;
            Log.d("TIMER", "timer canceled");
            mTimerTask.cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fills recyclerfilter with the categories from AssetsData. Choosing one loads a fixed flowers
     * background from assets and passes it to the activity together with the category's layout
     * type. Deselecting hides the looks strip. select(0) marks the first category as selected when
     * the screen is built.
     */
    public void editLooks() {
        final ItemAdapter<OverlayAdapter> itemAdapter = new ItemAdapter<>();
        final FastAdapter<OverlayAdapter> fastAdapter = FastAdapter.with(itemAdapter);
        recyclerfilter.setVisibility(View.VISIBLE);
        recyclerfilter.setBackgroundColor(getResources().getColor(R.color.grey500));

        recyclerfilter.setAdapter(fastAdapter);
        itemAdapter.add(AssetsData.getAllFilters());
        fastAdapter.withSelectable(true);
        fastAdapter.withSelectionListener(new ISelectionListener<OverlayAdapter>() {
            @Override
            public void onSelectionChanged(OverlayAdapter item, boolean selected) {

                if (item.isSelected()) {

                    Bitmap background = BitmapUtils.getImageFromAssetsFile(context, "backgrounds/flowers/flowers_07.jpg");
                    getA().setFilterModeClick(item.getLayouttype(), background);

                } else {
                    filterItems.setVisibility(View.GONE);
                }
            }
        });
        fastAdapter.select(0);
    }

    /**
     * Shutdown runs in this order: end any recording and its timer, stop the shared camera,
     * release the view's resources, then pause the GL view.
     */
    @Override
    public void onPause() {
        super.onPause();
        // release drops a running recording without ending it, so it is ended here first.
        if (mCameraView.isRecording()) {
            mCameraView.endRecording();
            stopTask();
        }
        CameraInstance.getInstance().stopCamera();
        mCameraView.release(null);
        mCameraView.onPause();
    }

    /**
     * Only resumes the GL surface; onPause has stopped the camera and released the view
     * beforehand.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Timer's thread ends with the fragment.
        recordingTimer.cancel();
    }

    /**
     * Casts the context captured in onCreateView, so it throws ClassCastException if the host is
     * not a MainActivity, and it returns null before the first onCreateView.
     */
    public MainActivity getA() {
        return ((MainActivity) context);
    }

    /**
     * Replaces the looks strip with a new adapter holding the given modes, with none preselected.
     * Picking one applies its config to the preview and stores it in mCurrentConfig, so later
     * captures and a re-created view use the same look.
     */
    public void clickLookMode(ArrayList<LooksAdapter> modes) {

        final ItemAdapter<LooksAdapter> itemAdapter = new ItemAdapter<>();
        final FastAdapter<LooksAdapter> fastAdapter = FastAdapter.with(itemAdapter);
        filterItems.setVisibility(View.VISIBLE);
        filterItems.setAdapter(fastAdapter);
        itemAdapter.add(modes);
        fastAdapter.withSelectable(true);
        fastAdapter.withSelectionListener(new ISelectionListener<LooksAdapter>() {
            @Override
            public void onSelectionChanged(LooksAdapter item, boolean selected) {
                if (selected) {

                    mCameraView.setFilterWithConfig(item.getMode());
                    mCurrentConfig = item.getMode();

                }
            }
        });

    }

    /**
     * Ends any running recording while the camera view still exists. The static instance is
     * cleared only if it still points to this fragment, so a reference held by a newer fragment is
     * kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCameraView.isRecording()) {
            mCameraView.endRecording();
            stopTask();
        }
        if (mCurrentInstance == this) {
            mCurrentInstance = null;
        }
    }
}
