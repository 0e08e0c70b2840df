/*
 * Flip handler that hands direction code 1 to the shared release logic.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    public FlipHorizontallyEvent() {
    }

    protected int getFlipDirection() {
        return 1;
    }
}
