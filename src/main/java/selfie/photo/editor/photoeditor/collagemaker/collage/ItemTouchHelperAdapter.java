/*
 * Callbacks for moving an item between positions and dismissing one.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
