/*
 * Describes one collage option as a FastAdapter list item: it wraps a CollageOptionEnum value and
 * inflates collage_ad_layout, and on bind its ViewHolder shows the option's icon and name. The
 * item holds no state beyond the mode, so rebinding a recycled view fully replaces what the
 * previous item showed.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageOptionEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

public class CollageAdapter extends AbstractItem<CollageAdapter, CollageAdapter.ViewHolder> {

    public CollageOptionEnum mode;

    public CollageAdapter(CollageOptionEnum mode) {
        this.mode = mode;
    }

    /**
     * creates the ViewHolder for this item
     */
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collage_ad_layout;
    }

    @Override
    public int getType() {
        // Every item of this class reports the same view type, letting their views be recycled
        // among each other.
        return R.id.collage_header_id;
    }

    /**
     * our ViewHolder
     */
    public static class ViewHolder extends FastAdapter.ViewHolder<CollageAdapter> {
        protected View view;
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.imageView = view.findViewById(R.id.collage_ad_icon);
            this.iconName = view.findViewById(R.id.icon_name);
        }

        @Override
        public void bindView(CollageAdapter item, List<Object> payloads) {
            // The drawable is looked up through Icon.getToolIcon from the mode's icon value, not
            // set from the enum directly.
            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            this.iconName.setText(item.mode.getName());
        }

        @Override
        public void unbindView(CollageAdapter item) {

        }
    }
}
