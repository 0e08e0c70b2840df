/*
 * Holds a crop frame ratio as two ints, which CropIwaView reads through getRatio to size and keep
 * its frame. equals and hashCode agree, so ratios work as map keys and in list lookups.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop;

/**
 * A crop frame ratio of width to height, for example 3:2. Two ratios are equal when both numbers
 * are equal, so 2:4 and 1:2 count as different entries.
 */
public class AspectRatio {

    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width divided by height, so landscape ratios are above 1.
     */
    public float getRatio() {
        // Float division: 3:2 gives 1.5; a height of 0 gives Infinity, or NaN for 0:0.
        return (float) width / height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AspectRatio)) return false;
        AspectRatio that = (AspectRatio) o;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }
}
