package selfie.photo.editor.photoeditor.collagemaker.widget;

import android.view.View;

import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;

/**
 * Sets a collage to one width/height ratio (collage/widget/Scaling1 to Scaling5): the icon view
 * and the collage's view get the new size, and the collage is scaled to fill it.
 */
public interface Scaling {
    void operate(View iconView, int size, CollageView collageView, View puzzleView);
}
