/*
 * Home screen with four tiles: the folder dashboard, collage picking, recent files and the camera,
 * plus a crown that opens the in-app purchase screen and a banner ad. The collage tile starts
 * AlbumActivity for a result, and onActivityResult turns the returned selections into path strings
 * for CollageActivity. Other results open the image editor on a file path. getA casts the context
 * stored in onCreateView, so every handler that uses it depends on the view having been created
 * first.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.AlbumActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.CollageActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;
import selfie.photo.editor.photoeditor.collagemaker.proapp.BannerAdHandler;
import selfie.photo.editor.photoeditor.collagemaker.proapp.InAppActivity;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class MainFragment extends Fragment {
    /**
     * Request code whose OK result opens the editor on imageFilePath.
     */
    public static final int REQUEST_IMAGE = 100;
    private Context context;
    public BannerAdHandler bannerAdHandler;
    /**
     * Set by createImageFile and read when a REQUEST_IMAGE result arrives.
     */
    String imageFilePath;
    private View rootView;
    
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getA casts this field, so it returns null before this line runs.
        this.context = getContext();
        this.rootView = inflater.inflate(R.layout.fragment_main, container, false);
        final ImageView collage_icon = this.rootView.findViewById(R.id.collage_icon);
        final ImageView editor_icon = this.rootView.findViewById(R.id.editor_icon);
        final ImageView recent_icon = this.rootView.findViewById(R.id.recent_icon);
        final ImageView camera_icon = this.rootView.findViewById(R.id.camera_icon);
        final ImageView ivPro = this.rootView.findViewById(R.id.get_pro);
        ivPro.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_crown, this.getResources().getColor(R.color.yellow_800), 50));
        // Premium users never see the crown.
        if (Utility.isPremium()) {
            ivPro.setVisibility(View.GONE);
        } else {
            ivPro.setVisibility(View.VISIBLE);
        }

        ivPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getA(),InAppActivity.class));
            }
        });

        collage_icon.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_collage, this.getResources().getColor(R.color.white), 60));
        editor_icon.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon2.cmd_image_album, this.getResources().getColor(R.color.white), 60));
        recent_icon.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon2.cmd_history, this.getResources().getColor(R.color.white), 60));
        camera_icon.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_camera, this.getResources().getColor(R.color.white), 60));
        ((LinearLayout) this.rootView.findViewById(R.id.editor_file)).setOnClickListener(view -> MainFragment.this.getA().getMainHandler().showDashBoard());
        ((LinearLayout) this.rootView.findViewById(R.id.collage)).setOnClickListener(view -> MainFragment.this.startGallery());
        ((LinearLayout) this.rootView.findViewById(R.id.recent_file)).setOnClickListener(view -> MainFragment.this.startRecent());
        ((LinearLayout) this.rootView.findViewById(R.id.camera)).setOnClickListener(view -> MainFragment.this.getA().getMainHandler().showCameraFragment());
        RelativeLayout header = this.rootView.findViewById(R.id.ad_header);
        LinearLayout banner_container = this.rootView.findViewById(R.id.adView);
        // Kept in a public field so other code can reach the banner handler.
        this.bannerAdHandler = new BannerAdHandler(getA(), banner_container, header);
        this.bannerAdHandler.showBannerAd();
        return this.rootView;
    }

    private void startGallery() {
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        // Lets the picker accept between 2 and 16 images; request code 2000 matches the branch in
        // onActivityResult.
        intent.putExtra("limit", 16);
        intent.putExtra("minimum", 2);
        startActivityForResult(intent, 2000);
    }

    private void startRecent() {
        getA().getMainHandler().showRecentFile();
    }

    public MainActivity getA() {
        // The cast fails if the host context is not MainActivity.
        return (MainActivity) this.context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            // This branch takes the path from the field instead of reading data.
            if (requestCode == REQUEST_IMAGE) {
                try {
                    getA().getMainHandler().showImageEditFragment(imageFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 123) {
                // Request 123 resolves the returned content URI to a file path, and a null path is
                // skipped.
                try {
                    String imagePath = Utility.getPathFromURI(data.getData());
                    if (imagePath != null) {
                        // The File-to-Uri round trip gives back a plain path string for the
                        // editor.
                        Uri mImageUri = Uri.fromFile(new File(imagePath));
                        getA().getMainHandler().showImageEditFragment(String.valueOf(mImageUri.getPath()));
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (requestCode == 2000 && data != null) {
                // The picker returns its selections under the "images" key as SelectedItem
                // parcelables; any failure is only printed.
                try {
                    setDataAndOpenActivity(data.getParcelableArrayListExtra("images"));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the selection order; for example, three selected items send three paths in
     * COLLAGE_URIS and 3 as COLLAGE_IMAGE_SIZE.
     */
    private void setDataAndOpenActivity(ArrayList<SelectedItem> uris_selected) {
        ArrayList<String> mSelectedUris = new ArrayList();
        for (SelectedItem item : uris_selected) {
            mSelectedUris.add(item.path);
        }
        Intent intent = new Intent(getActivity(), CollageActivity.class);
        intent.putStringArrayListExtra("COLLAGE_URIS", mSelectedUris);
        intent.putExtra("COLLAGE_IMAGE_SIZE", mSelectedUris.size());
        startActivity(intent);
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a unique suffix after the timestamped prefix, so two captures in the
        // same second still get different names.
        File image = File.createTempFile("IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_", ".jpg", getA().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Stores the path so the REQUEST_IMAGE result can find the file.
        this.imageFilePath = image.getAbsolutePath();
        return image;
    }
}
