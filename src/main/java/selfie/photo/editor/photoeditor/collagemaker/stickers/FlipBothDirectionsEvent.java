/*
 * Flip handler that hands direction code 3 to the shared release logic.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

public class FlipBothDirectionsEvent extends AbstractFlipEvent {
    public FlipBothDirectionsEvent() {
    }

    protected int getFlipDirection() {
        return 3;
    }
}
