/*
 * Callbacks for a brush drawing view being added or removed and for drawing starting or stopping.
 */
package selfie.photo.editor.photoeditor.collagemaker.brush;

import selfie.photo.editor.photoeditor.collagemaker.view.BrushDrawingView;

public interface BrushViewChangeListener {
    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);

    void onStartDrawing();

    void onStopDrawing();
}
