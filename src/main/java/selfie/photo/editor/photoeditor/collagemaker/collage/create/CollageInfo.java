/*
 * Holds a mutable set of options for one collage: overlap, shadow, blur, circular cropping, a mask
 * image, an image background, and a width-height scale. Fields default to false, null or 0, except
 * scaleWH, which starts at 1.0. Most setters return this, so calls can be chained.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

public class CollageInfo {
    private boolean isoverlap;
    private boolean shadowSelected;
    private boolean blurBackground;
    /**
     * Starts at 0. Its setter accepts any int, so a negative value can be stored.
     */
    private int blurImageNumber = 0;
    private boolean circular;
    private boolean isMaskImage;
    private String maskImagePath;
    private boolean isImageBackground;
    private String ImageBgName;
    /**
     * Starts at 1.0 rather than 0, so a collage that never sets this still gets a neutral factor.
     */
    private float scaleWH = 1.0f;

    public boolean isoverlap() {
        return isoverlap;
    }

    public CollageInfo setIsoverlap(boolean isoverlap) {
        this.isoverlap = isoverlap;
        return this;
    }

    public boolean shadowSelected() {
        return shadowSelected;
    }

    public CollageInfo setShadowSelected(boolean shadowSelected) {
        this.shadowSelected = shadowSelected;
        return this;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public CollageInfo setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    public int getBlurImageNumber() {
        return blurImageNumber;
    }

    public CollageInfo setBlurImageNumber(int blurImageNumber) {
        this.blurImageNumber = blurImageNumber;
        return this;
    }

    public boolean isCircular() {
        return circular;
    }

    public CollageInfo setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public boolean isImageBackground() {
        return isImageBackground;
    }

    public CollageInfo setIsImageBackground(boolean isImageBackground) {
        this.isImageBackground = isImageBackground;
        return this;
    }

    public String getImageBgName() {
        return ImageBgName;
    }

    /**
     * Unlike most setters this returns void, so it cannot sit inside a chain of calls and must be
     * a separate statement.
     */
    public void setImageBgName(String imageBgName) {
        ImageBgName = imageBgName;
    }

    public boolean isMaskImage() {
        return isMaskImage;
    }

    public CollageInfo setIsMaskImage(boolean isMaskImage) {
        this.isMaskImage = isMaskImage;
        return this;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }

    /**
     * This also returns void, so a mask path has to be set outside any setter chain.
     */
    public void setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
    }

    public float getScaleWH() {
        return scaleWH;
    }

    public CollageInfo setScaleWH(float scaleWH) {
        this.scaleWH = scaleWH;
        return this;
    }
}
