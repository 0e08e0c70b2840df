/*
 * A FastAdapter item for one background, overlay or emoticon choice in the mirror_item layout. The
 * three-argument constructor makes an asset-image item and the two-argument one a colour item;
 * bindView picks its drawing path from the type, loading assets through Glide by an android_asset
 * file Uri and drawing colours into a small bitmap. Callers get the full image from
 * getLocalImageBitmap or getLocalImageColorBitmap, choosing by getMode.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

/**
 * One background, overlay or emoticon choice: a name and either an image in assets (imageName, a
 * path inside assets/) or, for BGenum.COLOR, a solid colour (colorName, a packed ARGB int).
 */
public class BGImageAdapterMode extends AbstractItem<BGImageAdapterMode, BGImageAdapterMode.ViewHolder> {

    private String name;
    private BGenum type;
    /**
     * Set by the colour constructor alone; asset items keep 0, which as ARGB is fully transparent.
     */
    private int colorName;
    /**
     * Null on colour items, since just the three-argument constructor sets it.
     */
    private String imageName;

    public BGImageAdapterMode(String name, String imageName, BGenum type) {
        this.name = name;
        this.imageName = imageName;
        this.type = type;
    }

    public BGImageAdapterMode(String name, int colorName) {
        this.name = name;
        this.colorName = colorName;
        // The type is fixed to COLOR here, which is what makes bindView take the colour path
        // instead of Glide.
        this.type = BGenum.COLOR;
    }

    public BGenum getMode() {
        return type;
    }

    /**
     * The asset image at full size, or null when it cannot be read.
     */
    public Bitmap getLocalImageBitmap() {
        return Utility.getImageFromAssetsFile(AppConfig.getAppResources(), imageName);
    }

    /**
     * A new 200x200 bitmap filled with the item's colour; views stretch it as they need.
     */
    public Bitmap getLocalImageColorBitmap() {
        // A fresh bitmap is made on every call, so every bind of a colour item creates one.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(colorName);
        return bitmap;
    }

    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.mirror_item;
    }

    @Override
    public int getType() {
        return R.id.bg_image_id;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<BGImageAdapterMode> {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = itemView.findViewById(R.id.bg_icon_image);
            name = itemView.findViewById(R.id.bg_itme_name);
        }

        @Override
        public void bindView(BGImageAdapterMode item, List<Object> payloads) {
            if (item.type == BGenum.COLOR) {
                icon.setImageBitmap(item.getLocalImageColorBitmap());
            } else {
                Glide.with(AppConfig.getInstance()).load("file:///android_asset/" + item.imageName).into(icon);
            }
            name.setText(item.name);
        }

        @Override
        public void unbindView(BGImageAdapterMode item) {
        }
    }
}
