/*
 * A builder turns a CollageInfo into a CollageViewer; the shown builders differ only in the size
 * they build at.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

/**
 * What ViewFactory drives to build one collage with its options. DefaultBuilderView makes the
 * full-size collage, SampleViewBuilder a small preview.
 */
public interface BuilderView {

    void buildCollage(CollageInfo collageInfo);
}
