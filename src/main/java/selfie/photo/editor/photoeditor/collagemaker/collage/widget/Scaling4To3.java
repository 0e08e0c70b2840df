/*
 * Gives the icon view and puzzleView a 4:3 landscape box whose width is size, and scales the
 * collage on each axis by that box over the collage's padded size. Both views get the same width
 * and height, so the icon and the puzzle area share one shape. For size 600, a collage 600 wide
 * and padding 0, rx is 1.0; the height factor uses 450.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.widget.Scaling;

/**
 * Landscape 4:3 layout. For size 600, height is (int)(0.75 * 600) = 450, and width is 600.
 */
public class Scaling4To3 implements Scaling {

    @Override
    public void operate(View v, int size, CollageView collageView, View puzzleView) {
        RelativeLayout.LayoutParams Iconparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int height = (int) (3.0f / 4.0f * size);
        Iconparams.height = height;
        Iconparams.width = size;

        int width = Iconparams.width;

        // Ratios use the collage's size plus padding on both sides. The 2.0f keeps this a float
        // division.
        float ry = height / (collageView.getHeight() + 2.0f * collageView.getPaddingLayout());
        float rx = width / (collageView.getWidth() + 2.0f * collageView.getPaddingLayout());
        collageView.scalingToY(ry);
        collageView.scalingToX(rx);

        // puzzleView must sit in a FrameLayout, or the cast throws.
        FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) puzzleView.getLayoutParams();
        pParam.height = height;
        pParam.width = size;
        puzzleView.requestLayout();
    }

}
