package selfie.photo.editor.photoeditor.collagemaker.collage.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Passed to FullScreenDialogContent callbacks. confirm and both discard paths close the dialog;
 * only confirm and discardFromExtraAction carry a payload, and that payload may be null.
 */
public interface FullScreenDialogController {
    /**
     * Discard changes and close a dialog
     */
    void discard();

    /**
     * Discard changes and close dialog from an extra action.
     *
     * @param actionItemId menu item id
     * @param payload      optional payload
     */
    void discardFromExtraAction(int actionItemId, @Nullable Bundle payload);

    /**
     * Confirm changes and close a dialog
     */
    void confirm(@Nullable Bundle payload);

    void setConfirmButtonEnabled(boolean enabled);
}
