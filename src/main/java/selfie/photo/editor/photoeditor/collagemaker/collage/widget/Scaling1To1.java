/*
 * Turns a square output into view sizes: the icon view and puzzleView both get size by size, and
 * the collage is scaled on each axis by that size over its own padded extent. For size 600, a
 * collage 500 wide and padding 50, rx is 600 / (500 + 100) = 1.0.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.widget.Scaling;

/**
 * Square layout. The icon and puzzleView both become size by size, and the collage is scaled to
 * match.
 */
public class Scaling1To1 implements Scaling {

    @Override
    public void operate(View v, int size, CollageView collageView, View puzzleView) {
        // Casts expect v inside a RelativeLayout and puzzleView inside a FrameLayout. Any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams Iconparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        Iconparams.width = size;
        Iconparams.height = size;

        // Read back from the params, so both equal size here.
        int height = Iconparams.height;
        int width = Iconparams.width;

        // The 2.0f makes this a float division. A collage with zero height and zero padding gives
        // Infinity.
        float ry = height / (collageView.getHeight() + 2.0f * collageView.getPaddingLayout());
        float rx = width / (collageView.getWidth() + 2.0f * collageView.getPaddingLayout());

        collageView.scalingToY(ry);
        collageView.scalingToX(rx);

        FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams) puzzleView.getLayoutParams();
        pParams.width = size;
        pParams.height = size;
        // requestLayout makes puzzleView measure again with its new width and height on the next
        // layout pass.
        puzzleView.requestLayout();

    }
}
