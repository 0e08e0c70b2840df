/*
 * Flip handler that hands direction code 2 to the release logic.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers;

public class FlipVerticallyEvent extends AbstractFlipEvent {
    public FlipVerticallyEvent() {
    }

    protected int getFlipDirection() {
        return 2;
    }
}
