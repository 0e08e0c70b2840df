package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.content.Context;
import android.graphics.RectF;

import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.MaskDrawInfo;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;

/**
 * Builds the full-size collage that the user edits. Its size is the largest of the collage's
 * width/height ratio that fits the display area given to CollageUtilConfig.InitMaxShowSize.
 */
public class DefaultBuilderView implements BuilderView {
    private final Context context;
    private CollageViewer collageViewer;
    private CollageUtilConfig config;

    public DefaultBuilderView(Context context) {
        this.context = context;
    }

    @Override
    public void buildCollage(CollageInfo collageInfo) {
        config = CollageUtilConfig.CreateSingleton(context, collageInfo.getScaleWH());
        collageViewer = new CollageViewer();
        collageViewer.setCollageInfo(collageInfo);
        collageViewer.setCollageView(new CollageView(context, collageViewer,
                Math.round(config.getScreenWidth()), Math.round(config.getScreenHeight())));
    }

    @Override
    public ImageViewLayout buildImageLayout(RectF layoutRect) {
        RectF rect = new RectF(config.layout2screen(layoutRect.left), config.layout2screen(layoutRect.top),
                config.layout2screen(layoutRect.right), config.layout2screen(layoutRect.bottom));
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
