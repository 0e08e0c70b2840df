/*
 * Collects the parts of one collage layout and gives access to them. These are the image cells,
 * the horizontal, vertical and tilt controls, the scale lines and the stickers, together with the
 * collage options and the controlling CollageView. Each add method skips null, and each getter
 * returns the live list, so callers that change a list change the viewer. Only the layout-adjust
 * flag is guarded by synchronized; the touch flag is not.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageStickView;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.LayoutScaleLine;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.PESControlHorizontalLayout;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.TiltControlView;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.VerticalControlView;

public class CollageViewer {
    /**
     * Starts true. It is read and written only through synchronized methods on this instance.
     */
    private boolean adjustLayoutFlag = true;//调整布局标志
    private String name;
    /**
     * Starts at 0 until setMinRelativelySize is called.
     */
    private float minRelativelySize;
    private List<ImageViewLayout> imageViewLayouts = new ArrayList();//当前Viewer中涉及的ImageLayout
    private List<PESControlHorizontalLayout> horControls = new ArrayList();//横向调整
    private List<VerticalControlView> verControls = new ArrayList();//纵向调整
    private List<TiltControlView> tiltControls = new ArrayList();//倾斜调整
    private List<LayoutScaleLine> layoutScaleLines = new ArrayList<>();
    private List<ImageStickView> stickerLayouts = new ArrayList<>();
    /**
     * Starts true. Unlike adjustLayoutFlag, its accessors are not synchronized.
     */
    private boolean touchLayoutFlag = true;
    private CollageInfo collageInfo;
    private CollageView collageView;//中控

    public void addImageLayout(ImageViewLayout imageViewLayout) {
        // A null argument is silently dropped, so these lists hold no null that was passed in
        // here.
        if (imageViewLayout != null) imageViewLayouts.add(imageViewLayout);
    }

    public void addHorizontalControlLayout(PESControlHorizontalLayout horControlLayout) {
        if (horControlLayout != null) horControls.add(horControlLayout);
    }

    public void addVerticalControlLayout(VerticalControlView verControlLayout) {
        if (verControlLayout != null) verControls.add(verControlLayout);
    }

    public void addTiltControlLayout(TiltControlView tiltControlLayout) {
        if (tiltControlLayout != null) tiltControls.add(tiltControlLayout);
    }

    public void addLayoutLine(LayoutScaleLine layoutScaleLine) {
        if (layoutScaleLine != null) layoutScaleLines.add(layoutScaleLine);
    }

    public void addStickerLayout(ImageStickView stickerLayout) {
        if (stickerLayout != null) stickerLayouts.add(stickerLayout);
    }

    public List<ImageViewLayout> getImageViewLayouts() {
        // The returned list is the internal one and is not a copy.
        return imageViewLayouts;
    }

    public List<LayoutScaleLine> getLayoutScaleLines() {
        return layoutScaleLines;
    }

    public List<PESControlHorizontalLayout> getHorControls() {
        return horControls;
    }

    public List<VerticalControlView> getVerControls() {
        return verControls;
    }

    public List<TiltControlView> getTiltControls() {
        return tiltControls;
    }

    public List<ImageStickView> getStickerLayouts() {
        return stickerLayouts;
    }

    /**
     * The method locks on this viewer, the same monitor its setter uses.
     */
    public synchronized boolean isAdjustLayoutFlag() {
        return adjustLayoutFlag;
    }

    public synchronized void setAdjustLayoutFlag(boolean adjustLayoutFlag) {
        this.adjustLayoutFlag = adjustLayoutFlag;
    }

    public CollageView getCollageView() {
        return collageView;
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
    }

    /**
     * 切换控件
     */
    public void startSwitchLeds(ImageViewLayout layout){
        // The clone is made before the next line clears the layout's image. setCollageView must be
        // called first; otherwise collageView is null and this throws NullPointerException.
        collageView.switchLeds(layout.clonetoSwitchLeds());
        // The bitmap is cleared only after the switch call has returned.
        layout.setImageBitmap(null);
    }

    public boolean isTouchLayoutFlag() {
        return touchLayoutFlag;
    }

    public void setTouchLayoutFlag(boolean touchLayoutFlag) {
        this.touchLayoutFlag = touchLayoutFlag;
    }

    public CollageInfo getCollageInfo() {
        return collageInfo;
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMinRelativelySize() {
        return minRelativelySize;
    }

    public void setMinRelativelySize(float minRelativelySize) {
        this.minRelativelySize = minRelativelySize;
    }
}
