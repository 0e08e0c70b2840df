/*
 * Describes one tool button in a FastAdapter list. The item wraps a BottomEnum value, and its
 * ViewHolder fills an icon and a label from that value's getIcon and getName on each bind.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

public class BottomMode extends AbstractItem<BottomMode, BottomMode.ViewHolder> {
    public BottomEnum mode;

    public BottomMode(BottomEnum mode) {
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
        // Every item of this class reports the same type id, so FastAdapter treats them as one
        // view type and recycles holders among them.
        return R.id.bottom_id;
    }


    public static class ViewHolder extends FastAdapter.ViewHolder<BottomMode> {
        protected View view;
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.bottom_icon);
            iconName = view.findViewById(R.id.bottom_icon_name);
        }


        @Override
        public void bindView(BottomMode item, List<Object> payloads) {

            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            iconName.setText(item.mode.getName());
        }

        /**
         * Nothing to release here, since the next bind overwrites both the icon and the label.
         */
        @Override
        public void unbindView(BottomMode item) {

        }
    }
}
