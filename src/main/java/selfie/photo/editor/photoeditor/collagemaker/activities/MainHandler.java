/*
 * Swaps screens into the activity's fragment_placeholder container for the BaseActivity it wraps.
 * showMainFragment commits a plain replace with no back-stack entry, so it acts as the root
 * screen. Each other show method builds a replace transaction and adds it to the back stack under
 * the fragment's class name. It then stores the transaction in the activity's
 * pending_fragmentTransaction field and commits it at once through commitTransaction, which also
 * clears that field. The dashboard, gallery and recent-file screens first reset the app bar
 * background, while the edit and camera screens leave it unchanged.
 */
package selfie.photo.editor.photoeditor.collagemaker.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.fragments.DashBoardFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.GalleryFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.MainFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.RecentFileFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.SelfieFragment;

/**
 * Keeps the activity whose fragment manager, app bar and pending transaction field every method
 * uses; the package-private constructor limits creation to the activities package.
 */
public class MainHandler {
    private BaseActivity mainActivity;

    MainHandler(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state, at
     * the cost that the saved state may not include it.
     */
    public void showMainFragment() {

        mainActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, new MainFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Commits whatever transaction is parked on the activity and nulls the field, so a repeated
     * call is a no-op instead of committing the same transaction twice, which FragmentManager
     * rejects.
     */
    private void commitTransaction() {
        if (mainActivity.pending_fragmentTransaction != null) {
            mainActivity.pending_fragmentTransaction.commitAllowingStateLoss();
            mainActivity.pending_fragmentTransaction = null;
        }
    }

    public void showDashBoard() {
        setAppBarColor();
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_placeholder, new DashBoardFragment());
        transaction.addToBackStack(DashBoardFragment.class.getName());
        mainActivity.pending_fragmentTransaction = transaction;
        commitTransaction();
    }

    /**
     * The id reaches GalleryFragment only through its arguments Bundle under the key GALLERY_ID,
     * which survives re-creation of the fragment.
     */
    public void showGallery(int galleryId) {
        setAppBarColor();
        Bundle bundle = new Bundle();
        bundle.putInt("GALLERY_ID", galleryId);
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
                .beginTransaction();
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_placeholder, fragment);
        transaction.addToBackStack(GalleryFragment.class.getName());
        mainActivity.pending_fragmentTransaction = transaction;
        commitTransaction();
    }

    /**
     * The url string goes into the arguments unchanged under the key URL.
     */
    public void showImageEditFragment(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("URL",url);
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
                .beginTransaction();
        PhotoEditFragment fragment = new PhotoEditFragment();
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_placeholder, fragment);
        transaction.addToBackStack(PhotoEditFragment.class.getName());
        mainActivity.pending_fragmentTransaction = transaction;
        commitTransaction();
    }

    public void showCameraFragment() {
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_placeholder,new SelfieFragment());
        transaction.addToBackStack(SelfieFragment.class.getName());
        mainActivity.pending_fragmentTransaction = transaction;
        commitTransaction();
    }

    public void showRecentFile() {
        setAppBarColor();
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_placeholder, new RecentFileFragment());
        transaction.addToBackStack(RecentFileFragment.class.getName());
        mainActivity.pending_fragmentTransaction = transaction;
        commitTransaction();
    }

    /**
     * Sets the app bar background to colorPrimaryDark.
     */
    private void setAppBarColor() {
        mainActivity.appBarLayout.setBackgroundColor(AppConfig.getAppResources().
                getColor(R.color.colorPrimaryDark));
    }

}
