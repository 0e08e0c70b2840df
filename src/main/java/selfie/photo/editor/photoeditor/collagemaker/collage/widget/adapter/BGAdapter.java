/*
 * A FastAdapter item for one entry of the bottom category bar: it carries a BGenum, and its
 * ViewHolder fills the bottom_mode layout with that mode's tool icon and name. getType returns one
 * fixed id, so FastAdapter treats every BGAdapter as the same view type and can reuse holders
 * between them.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

/**
 * One background or overlay category (gallery, blur, flower, colour, ...); icon and label come from
 * the BGenum.
 */
public class BGAdapter extends AbstractItem<BGAdapter, BGAdapter.ViewHolder> {
    /**
     * Public and read in bindView, so a change shows the next time the item is bound.
     */
    public BGenum mode;

    public BGAdapter(BGenum mode) {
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
        return R.id.bg_option_id;
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<BGAdapter> {
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.bottom_icon);
            iconName = view.findViewById(R.id.bottom_icon_name);
        }

        @Override
        public void bindView(BGAdapter item, List<Object> payloads) {
            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            iconName.setText(item.mode.getName());
        }

        /**
         * Nothing to release: bindView sets just a drawable and a text, which the next bind
         * replaces.
         */
        @Override
        public void unbindView(BGAdapter item) {

        }
    }
}
