/*
 * Lists device images grouped by folder as a grid. On creation it queries MediaStore for every
 * image's path and bucket name, newest first, and rebuilds the static al_images list with one
 * Model_images per bucket. The grid adapter shows that list, and tapping a cell passes its
 * position to MainActivity's handler to open that folder. GalleryFragment reads the same static
 * list by that position, so it depends on this fragment having filled it.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.GalleryAdapter;
import selfie.photo.editor.photoeditor.collagemaker.modal.Model_images;

public class DashBoardFragment extends Fragment {
    /**
     * Static and shared, so the list is cleared and rebuilt on each onCreate and outlives this
     * fragment instance.
     */
    public static ArrayList<Model_images> al_images = new ArrayList();
    /**
     * Records whether the current row's bucket matched an existing entry, and i holds that entry's
     * index.
     */
    private boolean boolean_folder;
    private GridView gv_folder;
    private GalleryAdapter obj_adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the adapter is built over an already filled list.
        fn_imagespaths();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, container, false);
        getA().setCustomTitle(AppConfig.getAppResources().getString(R.string.gallery));
        this.gv_folder = view.findViewById(R.id.gv_folder);
        // The grid position is an index into al_images.
        this.gv_folder.setOnItemClickListener((parent, itemView, position, id) -> getA().getMainHandler().showGallery(position));
        this.obj_adapter = new GalleryAdapter(getA().getApplicationContext(), al_images);
        this.gv_folder.setAdapter(this.obj_adapter);
        return view;
    }

    private ArrayList fn_imagespaths() {
        String absolutePathOfImage;
        // Clearing first keeps a second creation from duplicating folders.
        al_images.clear();
        int i = 0;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "bucket_display_name"};
        // Sorting by datetaken descending puts each folder's paths newest first and orders folders
        // by their newest image.
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, "datetaken DESC");
        int column_index_data = cursor.getColumnIndexOrThrow("_data");
        int column_index_folder_name = cursor.getColumnIndexOrThrow("bucket_display_name");
        // For each row, a linear search looks for an entry with the same folder name; for example,
        // rows 1.jpg in Camera, 2.jpg in Screenshots and 3.jpg in Camera give Camera [1.jpg,
        // 3.jpg] and Screenshots [2.jpg].
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            int i2 = 0;
            while (true) {
                if (i2 >= al_images.size()) {
                    break;
                } else if (TextUtils.equals(al_images.get(i2).getStr_folder(), cursor.getString(column_index_folder_name))) {
                    this.boolean_folder = true;
                    i = i2;
                    break;
                } else {
                    this.boolean_folder = false;
                    i2++;
                }
            }
            if (this.boolean_folder) {
                // The existing path list is copied, extended with the new path and set back on the
                // entry.
                ArrayList<String> al_path = new ArrayList<>();
                al_path.addAll(al_images.get(i).getAl_imagepath());
                al_path.add(absolutePathOfImage);
                al_images.get(i).setAl_imagepath(al_path);
            } else {
                // An unmatched bucket starts a new entry holding only this path.
                ArrayList<String> al_path2 = new ArrayList<>();
                al_path2.add(absolutePathOfImage);
                Model_images obj_model = new Model_images();
                obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                obj_model.setAl_imagepath(al_path2);
                al_images.add(obj_model);
            }
        }
        cursor.close();
        return al_images;
    }

    public MainActivity getA() {
        return (MainActivity) getActivity();
    }
}
