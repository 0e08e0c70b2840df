package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.content.Context;
import android.graphics.RectF;

import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.MaskDrawInfo;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;

/**
 * Builds a small preview of a collage for the template strip: its longer side is the given size
 * in dp.
 */
public class SampleViewBuilder implements BuilderView {
    private final Context context;
    private final int size;
    private CollageViewer collageViewer;
    private int height;

    public SampleViewBuilder(Context context, int sizeDp) {
        this.context = context;
        this.size = MobResolutionInfoUtil.dp2px(context, sizeDp);
    }

    @Override
    public void buildCollage(CollageInfo collageInfo) {
        float ratio = collageInfo.getScaleWH();
        int width = ratio >= 1 ? size : Math.round(size * ratio);
        height = ratio >= 1 ? Math.round(size / ratio) : size;
        collageViewer = new CollageViewer();
        collageViewer.setCollageInfo(collageInfo);
        collageViewer.setCollageView(new CollageView(context, collageViewer, width, height));
    }

    @Override
    public ImageViewLayout buildImageLayout(RectF layoutRect) {
        float scale = height / CollageUtilConfig.LayoutSize;
        RectF rect = new RectF(layoutRect.left * scale, layoutRect.top * scale,
                layoutRect.right * scale, layoutRect.bottom * scale);
        ImageViewLayout layout = new ImageViewLayout(context, rect);
        CollageInfo collageInfo = collageViewer.getCollageInfo();
        if (collageInfo.isMaskImage()) {
            layout.setDrawInterface(new MaskDrawInfo(layout, collageInfo.getMaskImagePath()));
        }
        layout.setCircular(collageInfo.isCircular());
        collageViewer.getCollageView().addImageLayout(layout);
        return layout;
    }

    @Override
    public CollageViewer getResult() {
        return collageViewer;
    }
}
