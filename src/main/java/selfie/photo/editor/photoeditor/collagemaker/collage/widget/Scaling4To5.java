/*
 * Gives the icon view and puzzleView a 4:5 portrait box whose height is size, and scales the
 * collage on each axis by that box over the collage's padded width or height. For size 500, a
 * collage 360 wide and padding 20, rx is 400 / (360 + 40) = 1.0. Odd sizes lose the fraction: size
 * 501 gives 400.8, so width 400.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.widget.Scaling;

/**
 * Portrait 4:5 layout. For size 500, width is (int)(0.8 * 500) = 400, and height is 500. The cast
 * truncates toward zero.
 */
public class Scaling4To5 implements Scaling {

    @Override
    public void operate(View v, int size, CollageView collageView, View puzzleView) {
        RelativeLayout.LayoutParams Iconparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int width = (int) (4.0f / 5.0f * size);

        Iconparams.width = width;

        Iconparams.height = size;

        int height = Iconparams.height;

        // Ratios use the collage's size plus padding on both sides. The 2.0f keeps this a float
        // division.
        float ry = height / (collageView.getHeight() + 2.0f * collageView.getPaddingLayout());
        float rx = width / (collageView.getWidth() + 2.0f * collageView.getPaddingLayout());
        collageView.scalingToY(ry);
        collageView.scalingToX(rx);

        // puzzleView must sit in a FrameLayout, or the cast throws.
        FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) puzzleView.getLayoutParams();
        pParam.width = width;

        pParam.height = size;
        puzzleView.requestLayout();

    }
}
