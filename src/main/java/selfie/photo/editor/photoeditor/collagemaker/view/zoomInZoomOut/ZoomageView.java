/*
 * Gives the zoomage library's image view a class in the app's own package, with the two-argument
 * constructor that layout inflation calls.
 */
package selfie.photo.editor.photoeditor.collagemaker.view.zoomInZoomOut;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pinch-zoom and drag image view; the zoomage library does the work.
 */
public class ZoomageView extends com.jsibbold.zoomage.ZoomageView {

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
