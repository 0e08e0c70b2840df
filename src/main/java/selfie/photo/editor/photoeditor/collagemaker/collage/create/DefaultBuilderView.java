/*
 * Builds the editable collage: it reads the size from CollageUtilConfig and gives it, rounded to
 * whole pixels, to a new CollageView as that view's build size.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.content.Context;

import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;

/**
 * Builds the full-size collage that the user edits. Its size is the largest of the collage's
 * width/height ratio that fits the display area given to CollageUtilConfig.InitMaxShowSize.
 */
public class DefaultBuilderView implements BuilderView {
    private final Context context;
    private CollageViewer collageViewer;

    public DefaultBuilderView(Context context) {
        this.context = context;
    }

    @Override
    public void buildCollage(CollageInfo collageInfo) {
        CollageUtilConfig config = CollageUtilConfig.CreateSingleton(context, collageInfo.getScaleWH());
        collageViewer = new CollageViewer();
        collageViewer.setCollageInfo(collageInfo);
        // This size becomes buildWidth and buildHeight, the base that every cell's layout rect is
        // scaled from.
        collageViewer.setCollageView(new CollageView(context, collageViewer,
                Math.round(config.getScreenWidth()), Math.round(config.getScreenHeight())));
    }

    /**
     * Null until buildCollage runs; each build replaces it.
     */
    public CollageViewer getResult() {
        return collageViewer;
    }
}
