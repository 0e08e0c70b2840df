/*
 * Lets a cell change its drawing shape: ImageViewLayout keeps a rectangle drawer and a circle
 * drawer of this type and calls whichever one is current.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.graphics.Canvas;

/**
 * How one collage cell draws its image: on screen in the cell's own coordinates, and into the
 * output bitmap, where the cell's shown rect is mapped from the view size to the output size.
 */
public interface ViewDrawInterface {

    void drawInView(Canvas canvas);

    void drawInBitmap(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight);
}
