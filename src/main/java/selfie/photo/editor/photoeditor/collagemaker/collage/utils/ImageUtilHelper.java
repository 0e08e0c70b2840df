/*
 * Decodes a photo in two passes over the same uri. The first pass reads only the bounds, to choose
 * a power-of-two sample size. The second decodes the pixels at that sample, and a third open reads
 * the EXIF orientation. The bitmap is then scaled down and rotated in one Matrix pass. open picks
 * a file stream or a content resolver stream by scheme, and each helper closes the stream it
 * opened.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtilHelper {

    /**
     * Reads the photo at uri (a plain file path or a content uri) so that its longer side is at
     * most size, turned upright as its EXIF orientation says. Runs on the calling thread; null
     * when the photo cannot be read.
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            // A stream that is not a readable image leaves the bounds at zero or below, so null is
            // returned before any pixels are decoded.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // The sample doubles only while halving again still keeps the longer side at least
            // size, so the decode never drops below size unless the original does. Example: a
            // 4000x3000 photo with size 900 checks 2000 and 1000, then 500, so it stops at sample
            // 4 and decodes at about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // The remaining scale brings the longer side down to exactly size; continuing the
            // example, 900/1000 gives 0.9 and a 900x675 result. A decode already at or under size
            // is never scaled up.
            float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                matrix.setScale(scale, scale);
            }
            // The rotation is applied after the scale; createBitmap moves the transformed bounds
            // back to start at zero, so any angle gives a bitmap that starts at zero.
            matrix.postRotate(rotation(context, uri));
            // With no scale and no rotation, the decoded bitmap is returned as it is, and no
            // second bitmap is made.
            if (matrix.isIdentity()) {
                return bitmap;
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source unchanged, and that bitmap must not be recycled
            // then.
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = open(context, uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Orientations other than the three plain rotations, including the mirrored ones, give 0.
     */
    private static int rotation(Context context, Uri uri) throws IOException {
        InputStream in = open(context, uri);
        try {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        } finally {
            in.close();
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // A uri with no scheme is read as a plain file path, so a bare path parsed into a Uri also
        // works.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null; turning that into an IOException makes CropItemImage
        // return null.
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
