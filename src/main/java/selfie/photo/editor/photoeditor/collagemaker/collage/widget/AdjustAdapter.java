/*
 * Describes one entry in a FastAdapter list of adjust options. Each item wraps an
 * AdjustOptionEnum. FastAdapter inflates the item layout and creates a ViewHolder through
 * getViewHolder, and bindView fills that holder's icon and label from the wrapped enum.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.AdjustOptionEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

public class AdjustAdapter extends AbstractItem<AdjustAdapter, AdjustAdapter.ViewHolder> {
    public AdjustOptionEnum mode;

    public AdjustAdapter(AdjustOptionEnum mode) {
        this.mode = mode;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collage_ad_layout;
    }

    /**
     * Used as the view type, so every AdjustAdapter item shares one type and its holders can be
     * reused for any of them.
     */
    @Override
    public int getType() {
        return R.id.collage_header_id;
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<AdjustAdapter> {
        protected View view;
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.collage_ad_icon);
            iconName = view.findViewById(R.id.icon_name);
        }

        @Override
        public void bindView(AdjustAdapter item, List<Object> payloads) {
            // The enum supplies an icon value, which Icon.getToolIcon turns into a drawable, and
            // the label text.
            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            iconName.setText(item.mode.getName());
        }

        /**
         * Nothing is cleared here; a reused holder keeps its old icon and text until the next
         * bindView overwrites both.
         */
        @Override
        public void unbindView(AdjustAdapter item) {

        }


    }
}
