package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.graphics.RectF;

import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;

/**
 * What ViewFactory drives to build one collage: first the collage with its options, then each
 * cell of its template. DefaultBuilderView makes the full-size collage, SampleViewBuilder a small
 * preview.
 */
public interface BuilderView {

    void buildCollage(CollageInfo collageInfo);

    /**
     * Adds a cell at layoutRect, in layout units (CollageUtilConfig.LayoutSize spans the collage's
     * height).
     */
    ImageViewLayout buildImageLayout(RectF layoutRect);

    CollageViewer getResult();
}
