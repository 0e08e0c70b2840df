/*
 * Makes a preview at a fixed pixel size, converted from dp once in the constructor, so every
 * preview from one builder has the same longer side.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.content.Context;

import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;

/**
 * Builds a small preview of a collage for the template strip: its longer side is the given size
 * in dp.
 */
public class SampleViewBuilder implements BuilderView {
    private final Context context;
    private final int size;
    private CollageViewer collageViewer;

    public SampleViewBuilder(Context context, int sizeDp) {
        this.context = context;
        this.size = MobResolutionInfoUtil.dp2px(context, sizeDp);
    }

    @Override
    public void buildCollage(CollageInfo collageInfo) {
        float ratio = collageInfo.getScaleWH();
        // A ratio of 1 or more means a wide or square collage: size 300 with ratio 1.5 gives 300
        // by 200, and ratio 0.75 gives 225 by 300.
        int width = ratio >= 1 ? size : Math.round(size * ratio);
        int height = ratio >= 1 ? Math.round(size / ratio) : size;
        collageViewer = new CollageViewer();
        collageViewer.setCollageInfo(collageInfo);
        collageViewer.setCollageView(new CollageView(context, collageViewer, width, height));
    }

    public CollageViewer getResult() {
        return collageViewer;
    }
}
