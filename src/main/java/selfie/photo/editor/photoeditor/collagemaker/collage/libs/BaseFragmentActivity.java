/*
 * Creates the loading dialog lazily on the first showProcessDialog and keeps that one instance for
 * the activity's life, toggling it with show and dismiss.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.libs;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.BaseActivity;

/**
 * Base of the collage screen: one modal progress dialog, shown while the collage or a background
 * is being prepared. Showing twice or dismissing without a show does nothing.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    private Dialog processDialog;

    public void showProcessDialog() {
        // A finishing activity can no longer host a new window, so the request is dropped instead
        // of showing a dialog that would fail or leak.
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = BaseActivity.getLoadingDialog(this, R.string.loading, false);
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }
}
