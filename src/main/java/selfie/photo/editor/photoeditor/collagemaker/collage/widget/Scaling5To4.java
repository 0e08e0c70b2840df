/*
 * Gives the icon view and puzzleView a 5:4 landscape box whose width is size, and scales the
 * collage by that box over its padded size on each axis. For size 500, a collage 380 tall with
 * padding 10 gets ry = 400 / (380 + 20) = 1.0.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.widget.Scaling;

/**
 * Landscape 5:4 layout. For size 500, height is (int)(0.8 * 500) = 400, and width is 500.
 */
public class Scaling5To4 implements Scaling {

    @Override
    public void operate(View v, int size, CollageView collageView, View puzzleView) {
        RelativeLayout.LayoutParams Iconparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // The cast truncates: size 501 gives 400.8, so the height is 400 while the width stays
        // 501.
        int height = (int) (4.0f / 5.0f * size);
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
