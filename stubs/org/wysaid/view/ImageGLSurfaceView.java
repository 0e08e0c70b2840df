/*
 * Shows its bitmap in a fit-centre image view, calls the surface callback on each attach, and runs
 * queued events inline.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * STAND-IN for org.wysaid.view.ImageGLSurfaceView of android-gpuimage-plus (not served; it draws
 * a bitmap through CGE filter rules with OpenGL, which does not run on this host). This plain view
 * shows its bitmap as it is: filter rules and intensities are taken but not rendered, and
 * getResultBitmap hands back a copy of the bitmap. Its "surface" counts as created each time the
 * view is attached to a window; GL events run at once on the calling thread.
 */
public class ImageGLSurfaceView extends ImageView {

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private final CGEImageHandler imageHandler = new CGEImageHandler();
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private Bitmap bitmap;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;
        super.setImageBitmap(bmp);
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFilterIntensity(float intensity) {
    }

    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        imageHandler.setFilterIntensityAtIndex(intensity, index, shouldProcess);
    }

    /**
     * The mode argument is ignored here; the library's view instead recomputes its drawing area
     * from the mode.
     */
    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    public void requestRender() {
        invalidate();
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
