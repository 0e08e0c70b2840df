/*
 * Describes one bottom-bar tool as a FastAdapter item. The adapter inflates the bottom_mode
 * layout, builds a ViewHolder over it, and binds the item's enum value into the icon and label
 * views. The mode field is public and is read only at bind time, so a change to it shows only
 * after the item is bound again.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageBottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

/**
 * One tool of the collage screen's bottom bar; its icon and label both come from the
 * CollageBottomEnum.
 */
public class CollageBottomMode extends AbstractItem<CollageBottomMode, CollageBottomMode.ViewHolder> {
    public CollageBottomEnum mode;

    public CollageBottomMode(CollageBottomEnum mode) {
        this.mode = mode;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bottom_mode;
    }

    @Override
    public int getType() {
        // FastAdapter tells item kinds apart by this value, so every CollageBottomMode shares one
        // view type and can reuse the same recycled views.
        return R.id.collage_bottom_id;
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<CollageBottomMode> {
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.bottom_icon);
            iconName = view.findViewById(R.id.bottom_icon_name);
        }

        @Override
        public void bindView(CollageBottomMode item, List<Object> payloads) {
            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            iconName.setText(item.mode.getName());
        }

        /**
         * Nothing is released here; a recycled view keeps its old icon and label until the next
         * bind overwrites them.
         */
        @Override
        public void unbindView(CollageBottomMode item) {

        }
    }
}
