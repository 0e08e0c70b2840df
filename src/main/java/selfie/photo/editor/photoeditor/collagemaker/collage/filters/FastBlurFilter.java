/*
 * Blurs a bitmap through an int pixel array. blur copies the pixels out, runs three rounds of a
 * row pass followed by a column pass, and writes them back. boxBlur keeps a running sum per
 * channel, so each output pixel costs one add and one subtract whatever the radius.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.filters;

import android.graphics.Bitmap;

/**
 * A blur close to a Gaussian one, made of three box blurs across and down. Slow on big bitmaps,
 * so it is meant for small ones on a worker thread.
 */
public class FastBlurFilter {

    /**
     * Blurs src with the given radius in pixels. With canReuseInBitmap and a mutable src, src
     * itself is changed and returned; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        // A copy is made when reuse is off or src is immutable, since setPixels needs a mutable
        // bitmap. This happens even when radius < 1.
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each pass reads one buffer and writes the other: rows go from pixels to temp, and
        // columns go back into pixels.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur along rows (horizontal) or columns, from in to out. Pixels past the edge
     * repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Primes the sums for output 0 with the window [-r, r]. Clamping counts the edge pixel
            // several times, e.g. r = 1 sums p0, p0, p1 and divides by 3.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window: after writing pixel i, the sample at i - r leaves and the one
                // at i + r + 1 enters, so the sums cover [i-r+1, i+r+1] for the next pixel.
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
