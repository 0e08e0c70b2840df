/*
 * Stand-in for org.wysaid.view.CameraRecordGLSurfaceView from android-gpuimage-plus (org.wysaid), which is not
 * served and drives the camera and an OpenGL renderer. This plain view shows a solid preview frame (one colour
 * per camera); takePicture hands its callback a frame of the preview's size; startRecording and endRecording
 * report through their callbacks and leave an (empty) file at the given path; switchCamera, focusAtPoint and
 * setFilterWithConfig are accepted. Callbacks arrive on the main thread, as the camera's do.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.wysaid.camera.CameraInstance;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecordGLSurfaceView extends View {

    public static final String LOG_TAG = "libCGE_java";

    private static final int BACK_PREVIEW_COLOR = Color.parseColor("#263238");
    private static final int FRONT_PREVIEW_COLOR = Color.parseColor("#3E2723");

    public interface OnCreateCallback {
        void createOver();
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isCameraBackForward = true;
    private boolean recording = false;
    private OnCreateCallback onCreateCallback;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(isCameraBackForward ? BACK_PREVIEW_COLOR : FRONT_PREVIEW_COLOR);
    }

    /**
     * false selects the front camera.
     */
    public void presetCameraForward(boolean isBackForward) {
        isCameraBackForward = isBackForward;
        invalidate();
    }

    public void switchCamera() {
        isCameraBackForward = !isCameraBackForward;
        invalidate();
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    /**
     * No camera to focus: the callback always reports success.
     */
    public void focusAtPoint(float x, float y, final Camera.AutoFocusCallback focusCallback) {
        mainHandler.post(() -> focusCallback.onAutoFocus(true, null));
    }

    /**
     * No renderer: the look is accepted but not drawn.
     */
    public void setFilterWithConfig(String config) {
        Log.i(LOG_TAG, "setFilterWithConfig: " + config);
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
    }

    /**
     * The picture is the current preview frame at the view's size; config, intensity and mirroring have nothing
     * to change on it.
     */
    public void takePicture(final TakePictureCallback photoCallback, Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        final Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bmp));
        mainHandler.post(() -> photoCallback.takePictureOK(bmp));
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording(String filename, final StartRecordingCallback recordingCallback) {
        boolean success;
        try {
            new FileOutputStream(filename).close();
            success = true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "start recording failed: " + e.getMessage());
            success = false;
        }
        recording = success;
        final boolean result = success;
        mainHandler.post(() -> recordingCallback.startRecordingOver(result));
    }

    public void endRecording() {
        endRecording(null);
    }

    public void endRecording(final EndRecordingCallback callback) {
        recording = false;
        if (callback != null) {
            mainHandler.post(callback::endRecordingOK);
        }
    }

    public void release(final ReleaseOKCallback callback) {
        recording = false;
        if (callback != null) {
            mainHandler.post(callback::releaseOK);
        }
    }

    public void onPause() {
    }

    /**
     * Stands for the surface being created again: the create callback runs after every resume.
     */
    public void onResume() {
        if (onCreateCallback != null) {
            mainHandler.post(onCreateCallback::createOver);
        }
    }
}
