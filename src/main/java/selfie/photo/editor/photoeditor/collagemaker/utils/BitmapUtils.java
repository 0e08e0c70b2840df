/*
 * Static bitmap helpers with no shared state: sampled decoding, a thumbnail copy, a view snapshot
 * and a blur. blur shrinks the source to a quarter of its size. It then runs three
 * horizontal-then-vertical passes through boxBlur on a pixel array and scales the result back up.
 * boxBlur reaches pixels through clamp and index, which turn a line number and an offset into a
 * slot of the row-major array, either way round.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;


/**
 * Bitmap helpers of the photo editor: decode, shrink, blur and capture views.
 */
public class BitmapUtils {
    /**
     * Longest side of the copy made by compress, enough for the look thumbnails.
     */
    private static final int COMPRESS_SIZE = 300;

    /**
     * Decodes the file no larger than needed for reqWidth x reqHeight: the sample size is the
     * largest power of two that keeps both sides at or above the request.
     */
    public static Bitmap getSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the size into outWidth and outHeight; it allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // e.g. a 4000 x 3000 file with a 960 x 720 request: 2 gives 2000 x 1500 and 4 gives 1000 x
        // 750, but 8 would give 500 x 375, below the request, so the sample size stays 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A full-size asset image; null when it cannot be read.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        return Utility.getImageFromAssetsFile(context.getResources(), fileName);
    }

    /**
     * A small copy (longest side COMPRESS_SIZE) for previews.
     */
    public static Bitmap compress(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // e.g. 1200 x 800 gives 300 / 1200 = 0.25 and a 300 x 200 copy; a 200 x 100 image gives
        // 1.5, so it is copied at full size instead.
        float scale = (float) COMPRESS_SIZE / Math.max(width, height);
        if (scale >= 1) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Math.max(1, ...) stops a very thin side from rounding to 0 pixels, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * What the view shows, at its size; null when the view has no size yet.
     */
    public static Bitmap get(View view) {
        // A view is 0 x 0 before layout, and createBitmap throws on a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A blurred copy of the bitmap, radius 1 to 25 as on the sliders, at the size of the bitmap.
     * The blur runs on a copy at a quarter of the size, with three box passes (close to a
     * gaussian), and is then scaled back up.
     */
    public static Drawable blur(Context context, Bitmap bitmap, int radius) {
        // e.g. a 1000 x 600 bitmap is blurred at 250 x 150; Math.max(1, ...) keeps any side under
        // 4 px at one pixel.
        int width = Math.max(1, bitmap.getWidth() / 4);
        int height = Math.max(1, bitmap.getHeight() / 4);
        // The mutable copy is needed because setPixels writes into it later.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // A radius of 0 or below counts as 1. The radius is measured in pixels of the quarter-size
        // copy, so the blur spreads about four times as far on the result.
        int r = Math.max(1, radius);
        int[] tmp = new int[pixels.length];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // after three passes the result is back in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, width, height, r, true);
            boxBlur(tmp, pixels, width, height, r, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * One box pass along rows (horizontal) or columns, edges repeated.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // div is the window size; e.g. r = 2 averages 5 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Fills the running sums with the window centred on offset 0; offsets below 0 read the
            // first pixel through clamp.
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0 to 255; a signed shift would make opaque
                // pixels negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel's average is below 256, so the shifted channels never overlap;
                // integer division rounds down.
                out[index(line, i, width, horizontal)] = ((a / div) << 24) | ((red / div) << 16)
                        | ((green / div) << 8) | (blue / div);
                // Slides the window one step: the pixel at i - r leaves and the pixel at i + r + 1
                // enters, so each output costs the same work whatever the radius. e.g. r = 1,
                // length 4, i = 3: the leaving pixel is clamp(2) = 2 and the entering one is
                // clamp(5) = 3, the last pixel repeated.
                int cOut = in[index(line, clamp(i - r, length), width, horizontal)];
                int cIn = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                green += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                blue += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Maps offsets past either end to the nearest edge pixel, which repeats the border.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // When horizontal, line is the row and i the column; otherwise line is the column and i
        // the row. Both cases use width as the row stride.
        return horizontal ? line * width + i : i * width + line;
    }
}
