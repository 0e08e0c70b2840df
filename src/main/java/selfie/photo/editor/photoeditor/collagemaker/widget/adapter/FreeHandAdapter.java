/*
 * A FastAdapter list item for one FreeHandEnum value. The item names the shared bottom_mode
 * layout. Its ViewHolder looks up the icon and label views once, and bindView fills them from the
 * enum each time a row is reused.
 */
package selfie.photo.editor.photoeditor.collagemaker.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.FreeHandEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

/**
 * One free-hand background option; icon and label come from the FreeHandEnum.
 */
public class FreeHandAdapter extends AbstractItem<FreeHandAdapter, FreeHandAdapter.ViewHolder> {
    /**
     * The option this row shows; bindView reads it on every bind, so a changed value shows on the
     * next bind.
     */
    public FreeHandEnum mode;

    public FreeHandAdapter(FreeHandEnum mode) {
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
        // The type id keeps these rows apart from the blur and brush rows, which use the same
        // bottom_mode layout.
        return R.id.free_hand_opt_id;
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<FreeHandAdapter> {
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused for every item bound to it.
            imageView = view.findViewById(R.id.bottom_icon);
            iconName = view.findViewById(R.id.bottom_icon_name);
        }

        @Override
        public void bindView(FreeHandAdapter item, List<Object> payloads) {
            // The enum gives both icon and label, so adding an option needs only a new enum value.
            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            iconName.setText(item.mode.getName());
        }

        /**
         * Nothing to release: bindView overwrites both views on the next bind.
         */
        @Override
        public void unbindView(FreeHandAdapter item) {

        }
    }
}
