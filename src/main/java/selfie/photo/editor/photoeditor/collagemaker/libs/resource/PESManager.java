/*
 * Contract for any source that reports how many items it holds.
 */
package selfie.photo.editor.photoeditor.collagemaker.libs.resource;

public interface PESManager {
    int getCount();
}
