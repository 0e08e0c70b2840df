/*
 * A FastAdapter item for one blurred background choice, drawn in the same mirror_item layout as
 * the other background items but with its own type id, so FastAdapter keeps its holders apart from
 * theirs. It holds a file path and a label; bindView has Glide load the file into the icon and
 * sets the label underneath.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.File;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * One blurred background choice: a blurred copy of a collage photo, kept in a file, with its
 * label ("B1", "B2", ...). Shown like the other background choices.
 */
public class BlurBgADMode extends AbstractItem<BlurBgADMode, BlurBgADMode.ViewHolder> {
    private String filePath;
    private String name;

    public BlurBgADMode(String filePath, String name) {
        this.filePath = filePath;
        this.name = name;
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
        return R.id.blur_bg_id;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<BlurBgADMode> {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = itemView.findViewById(R.id.bg_icon_image);
            name = itemView.findViewById(R.id.bg_itme_name);
        }

        @Override
        public void bindView(BlurBgADMode item, List<Object> payloads) {
            // Glide loads the file off the main thread, scaled for the icon, with its lifetime
            // tied to the item view's context.
            Glide.with(itemView.getContext()).load(new File(item.filePath)).into(icon);
            name.setText(item.name);
        }

        @Override
        public void unbindView(BlurBgADMode item) {
        }
    }
}
