/*
 * Runs the crop panel. It inflates a horizontal aspect-ratio list and a custom button, and both
 * drive the host's shared CropIwaView. Picking a ratio fixes the frame, while custom sets a 1:1
 * frame with dynamic crop on. applyCropImage crops into the file named by the static saveConfig,
 * decodes that file from the cache directory and hands it to the host as the main bitmap.
 * backToMain deletes the crop view's image uri and hides the view. The config listener added to
 * the crop view is removed again in onDestroyView.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.adapter.AspectRatioPreviewAdapter;
import selfie.photo.editor.photoeditor.collagemaker.crop.AspectRatio;
import selfie.photo.editor.photoeditor.collagemaker.crop.CropIwaView;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.ConfigChangeListener;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.CropIwaSaveConfig;
import selfie.photo.editor.photoeditor.collagemaker.crop.image.CropIwaResultReceiver;
import selfie.photo.editor.photoeditor.collagemaker.data.CropGallery;

public class CropFragment extends BaseEditFragment implements ConfigChangeListener, AspectRatioPreviewAdapter.OnNewSelectedListener, CropIwaResultReceiver.Listener {

    View mainView;
    AspectRatioPreviewAdapter ratioPreviewAdapter;
    RecyclerView thumbListView;
    private CropIwaView cropIwaView;
    /**
     * Static, so it is shared by all instances. Each onCreateView replaces it with a builder for a
     * new empty file, and applyCropImage and getThumbnail both build from it.
     */
    private static CropIwaSaveConfig.Builder saveConfig;
    TextView custom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_edit_image_filter_menu, null);
        thumbListView = mainView.findViewById(R.id.thumbnails);
        saveConfig = new CropIwaSaveConfig.Builder(CropGallery.createNewEmptyFile());

        custom = mainView.findViewById(R.id.custom);
        custom.setVisibility(View.VISIBLE);

        cropIwaView = imageEditFragment.cropView;
        // Starts with no aspect ratio. applyCropImage reads a null ratio as nothing chosen and
        // closes without cropping.
        cropIwaView.configureOverlay().setAspectRatio( null).apply();

        initHorizontalList();

        return mainView;
    }

    @Override
    public void onShow() {

    }

    /**
     * The crop view outlives this fragment, so the listener added in initHorizontalList goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cropIwaView.configureImage().removeConfigChangeListener(this);
    }

    private void initHorizontalList() {

        ratioPreviewAdapter = new AspectRatioPreviewAdapter();
        ratioPreviewAdapter.setListener(this);

        thumbListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbListView.setAdapter(ratioPreviewAdapter);

        imageEditFragment.cropView.configureImage().addConfigChangeListener(this);

        bindDataToAdapter();
    }

    private void bindDataToAdapter() {

        // The custom choice sets a 1:1 frame and then turns dynamic crop on;
        // onNewAspectRatioSelected turns it off again.
        custom.setOnClickListener(v -> {

            cropIwaView.configureOverlay().setAspectRatio(new AspectRatio(1, 1)).apply();
            cropIwaView.configureOverlay().setDynamicCrop(true).apply();
        });
    }

    /**
     * Deletes the uri through the app's ContentResolver and returns the number of rows removed, or
     * 0 if the delete throws anything.
     */
    private int removeAndCount(Uri imageUri) {
        try {
            ContentResolver resolver = AppConfig.getInstance().getContentResolver();
            return resolver.delete(imageUri, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    @Override
    public void backToMain() {

        // The count is not used. The crop view's image uri is deleted each time the panel closes,
        // whether or not a crop was applied.
        removeAndCount(cropIwaView.getImageUri());
        imageEditFragment.mainImage.setVisibility(View.VISIBLE);
        cropIwaView.setVisibility(View.GONE);

    }

    @Override
    public void onConfigChanged() {

    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio aspectRatio) {
        // Dynamic crop goes off before the fixed ratio is set, the reverse of the custom choice's
        // order.
        cropIwaView.configureOverlay().setDynamicCrop(false).apply();
        cropIwaView.configureOverlay().setAspectRatio(aspectRatio).apply();
    }

    @Override
    public void onCropSuccess(Uri croppedUri) {

    }

    @Override
    public void onCropFailed(Throwable e) {
        e.printStackTrace();
    }

    public void applyCropImage() {

        if (null == cropIwaView.configureOverlay().getAspectRatio()) {
            backToMain();
        } else {
            // crop() has written the file when it returns, so the result is read at once, while
            // this fragment is still attached.
            cropIwaView.crop(saveConfig.build());
            imageEditFragment.changeMainBitmap(getThumbnail(), true);
            backToMain();
        }
    }

    private Bitmap getThumbnail() {

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inDither = true;
        bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The file is looked up by the last segment of the destination uri inside the cache
        // directory, so the destination must be a file directly in that directory.
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        File imgFile = new File(getContext().getCacheDir(), saveConfig.build().getDstUri().getLastPathSegment());
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bfo);
    }
}
