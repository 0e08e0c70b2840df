/*
 * Runs the sticker panel on the host's shared StickerView. Unless the host is in mode 5, a
 * horizontal list is filled from the host's resource items, and each tap adds that item as a
 * drawable sticker. A double tap on a text sticker opens a dialog for it. applyStickerImage
 * flattens the stickers into a new main bitmap when there are any. backToMain clears the resource
 * list, removes every sticker and hides the view.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.adapter.StickerSelectAdapter;
import selfie.photo.editor.photoeditor.collagemaker.stickers.DrawableSticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.Sticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.utils.HRecycler;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class StickerEditFragment extends BaseEditFragment {

    private StickerSelectAdapter stickerSelectAdapter;
    private View mainView;
    private HRecycler hRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_edit_image_filter_menu, null);

        initView();
        return mainView;
    }

    @Override
    public void onShow() {

    }

    private void initView() {
        hRecycler = mainView.findViewById(R.id.thumbnails);
        if (imageEditFragment.mode != 5) {   // mode 5 does not load the sticker list
            // Each tap on a list item adds a new sticker, drawn from the item's local bitmap, to
            // the host's stickerView.
            stickerSelectAdapter = new StickerSelectAdapter(imageEditFragment.resource, getContext(), item -> {
                imageEditFragment.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), item.getLocalImageBitmap())));
            });
            hRecycler.setAdapter(stickerSelectAdapter);
        }

        // Of all these callbacks only the double tap does anything. It opens Utility.alertDialog
        // when the view's current sticker is a TextSticker.
        imageEditFragment.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                if (imageEditFragment.stickerView.getCurrentSticker() instanceof TextSticker) {
                    Utility.alertDialog(getActivity(), imageEditFragment.stickerView);
                }
            }
        });
    }


    @Override
    public void backToMain() {

        // The resource list can be null, hence the check. Clearing it empties the source of the
        // next sticker list.
        if (imageEditFragment.resource != null)
            imageEditFragment.resource.clear();
        imageEditFragment.mainImage.setVisibility(View.VISIBLE);
        // Stickers are removed so they do not appear the next time the view is shown.
        imageEditFragment.stickerView.removeAllStickers();
        imageEditFragment.stickerView.setVisibility(View.GONE);
    }

    public void applyStickerImage() {

        // With no stickers the main image stays as it is. Otherwise the view is flattened with
        // createBitmap and passed to the host before the panel closes.
        if (imageEditFragment.stickerView.getStickerCount() == 0) {
            backToMain();
        } else {
            imageEditFragment.changeMainBitmap(imageEditFragment.stickerView.createBitmap(), true);
            backToMain();
        }

    }

}
