/*
 * Gives the icon view and puzzleView a 3:4 portrait box whose height is size, then scales the
 * collage so its padded extent maps onto that box on each axis. The two axes get separate factors,
 * which differ when the collage's own padded shape is not 3:4. For size 600 and a collage 400 tall
 * with padding 100, ry is 600 / 600 = 1.0.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.widget.Scaling;

/**
 * Portrait 3:4 layout. For size 600, width is (int)(0.75 * 600) = 450, and height is 600.
 */
public class Scaling3To4 implements Scaling {

    @Override
    public void operate(View v, int size, CollageView collageView, View puzzleView) {
        RelativeLayout.LayoutParams Iconparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int width = (int) (3.0f / 4.0f * size);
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
