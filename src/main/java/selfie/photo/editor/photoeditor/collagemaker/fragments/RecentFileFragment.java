/*
 * Builds its grid each time the view is created. It reads every recent entry from the database,
 * wraps their paths as a single Model_images folder and shows that folder in a two-column grid
 * through GridViewAdapter at folder index 0. The empty-state view is shown only when there are no
 * entries. Taps come back through onClick and go to MainActivity's handler, which opens the
 * editor.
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

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.GridViewAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.RecentItem;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.modal.Model_images;

/**
 * The recent images kept by CVDatabaseHandler, newest first, in the same grid as a gallery
 * folder. A tap opens the image in the photo editor.
 */
public class RecentFileFragment extends Fragment implements GridViewAdapter.RecyclerViewClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_file, container, false);
        // Goes through getA, so this fragment has to be hosted by MainActivity.
        getA().setCustomTitle(getString(R.string.recent));
        ArrayList<String> paths = new ArrayList<>();
        // The query runs on the main thread during view creation, and only the path of each entry
        // is used.
        for (RecentItem item : CVDatabaseHandler.getInstance(getContext()).getAllRecentImages()) {
            paths.add(item.getPath());
        }
        // The grid adapter shows one folder of a folder list; the recent images are that folder.
        Model_images recent = new Model_images();
        recent.setAl_imagepath(paths);
        ArrayList<Model_images> folders = new ArrayList<>();
        folders.add(recent);
        RecyclerView recyclerView = view.findViewById(R.id.recent_list);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Index 0 selects the only folder in the list.
        recyclerView.setAdapter(new GridViewAdapter(getContext(), folders, 0, this));
        view.findViewById(R.id.recent_empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Casts on every call, so a host other than MainActivity throws ClassCastException.
     */
    public MainActivity getA() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onClick(String path) {
        // The path is passed on exactly as it was stored in the database.
        getA().getMainHandler().showImageEditFragment(path);
    }
}
