/*
 * Callbacks for a list item becoming selected and its selection clearing.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
