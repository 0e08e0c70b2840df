/*
 * Shows the images of one folder from DashBoardFragment.al_images in a two-column grid, using the
 * index passed as GALLERY_ID. Tapping an image opens the editor on its path. Successive taps
 * alternate between two interstitial ad handlers through MainActivity.interstialCounter.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.GridViewAdapter;

public class GalleryFragment extends Fragment implements GridViewAdapter.RecyclerViewClickListener {
    private GridViewAdapter adapter;
    private int position;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_main, container, false);
        getA().setCustomTitle(AppConfig.getAppResources().getString(R.string.gallery));
        // The caller must supply GALLERY_ID in the arguments; if the key is missing, getInt
        // returns 0.
        this.position = getArguments().getInt("GALLERY_ID");
        this.recyclerView = view.findViewById(R.id.gv_folder);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Uses the static list filled by DashBoardFragment rather than querying images again.
        this.adapter = new GridViewAdapter(getA().getApplicationContext(), DashBoardFragment.al_images, this.position, this);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    public MainActivity getA() {
        return (MainActivity) getActivity();
    }


    @Override
    public void onClick(String path) {

        // The counter toggles 0 to 1 and back: a tap at 0 uses interstitialAd and sets 1, and the
        // next tap uses googleIntertitialAdHandler and resets to 0.
        if (getA().interstialCounter == 0) {
            // When an ad is shown, opening the editor is put off until that ad's close listener
            // runs; otherwise it opens at once, so each tap opens the editor by only one path.
            if (getA().interstitialAd != null && getA().interstitialAd.showAdWithClounter()) {
                getA().interstitialAd.setAdsCloseListener(() -> getA().getMainHandler().showImageEditFragment(path));
            } else {
                getA().getMainHandler().showImageEditFragment(path);
            }
            getA().interstialCounter++;
        } else {
            if (getA().googleIntertitialAdHandler != null && getA().googleIntertitialAdHandler.showAdWithClounter()) {
                getA().googleIntertitialAdHandler.setAdsCloseListener(() -> getA().getMainHandler().showImageEditFragment(path));
            } else {
                getA().getMainHandler().showImageEditFragment(path);
            }
            getA().interstialCounter = 0;
        }
    }
}
