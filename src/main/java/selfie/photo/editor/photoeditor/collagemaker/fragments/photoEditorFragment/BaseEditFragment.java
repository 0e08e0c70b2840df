/*
 * Base for the photo editor's tool panels, which act on views owned by a host PhotoEditFragment.
 * The host is looked up from MainActivity's current fragment in onCreate and again in onResume.
 * Subclasses close their panel in backToMain.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;

public abstract class BaseEditFragment extends Fragment {

    public abstract void backToMain();

    public abstract void onShow();

    protected PhotoEditFragment imageEditFragment;

    /**
     * Casts the activity to MainActivity and its current fragment to PhotoEditFragment, so any
     * other host throws ClassCastException. The lookup runs only while the field is null.
     */
    protected PhotoEditFragment ensureEditFragment() {
        if (imageEditFragment == null) {
            imageEditFragment = (PhotoEditFragment) (
                    (MainActivity) getActivity()
            ).getCurrentFragment();
        }
        return imageEditFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureEditFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureEditFragment();
    }

}
