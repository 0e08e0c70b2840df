/*
 * Callback contract for content shown in a full-screen dialog; it receives a controller when the
 * dialog is created and on each confirm, extra-action or discard click.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.dialog;

import android.view.MenuItem;

public interface FullScreenDialogContent {
    void onDialogCreated(FullScreenDialogController controller);

    boolean onConfirmClick(FullScreenDialogController controller);

    /**
     * The clicked menu item is passed along with the controller, so one method can tell the extra
     * actions apart.
     */
    boolean onExtraActionClick(MenuItem actionItem, FullScreenDialogController controller);

    boolean onDiscardClick(FullScreenDialogController controller);
}
