/*
 * An interface for setting one fixed aspect ratio on a collage; each implementation gives one
 * ratio, and callers pick one and call operate with the views to resize.
 */
package selfie.photo.editor.photoeditor.collagemaker.widget;

import android.view.View;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;

/**
 * Sets a collage to one width/height ratio (collage/widget/Scaling1To1, 3To4, 4To3, 4To5 and
 * 5To4): the icon view and the collage's view get the new size, and the collage is scaled to fill
 * it.
 */
public interface Scaling {
    void operate(View iconView, int size, CollageView collageView, View puzzleView);
}
