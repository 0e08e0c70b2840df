/*
 * Describes one entry of the share list, made of an id, a label and an icon drawable, which
 * FastAdapter renders into share_item_layout through the nested ViewHolder. The id also serves as
 * the item's view type and is what click handlers switch on.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class ShareItemModel extends AbstractItem<ShareItemModel, ShareItemModel.ViewHolder> {

    public final String name;
    public final Drawable drawable;
    public final int id;

    public ShareItemModel(int id, String name, Drawable drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    @Override
    public int getType() {
        // Returning the id as the view type gives each distinct id its own type, and items with
        // equal ids share one.
        return id;
    }


    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.share_item_layout;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<ShareItemModel> {
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and then reused by bindView for whichever item
            // the holder shows.
            imageView = itemView.findViewById(R.id.share_icon);
            textView = itemView.findViewById(R.id.share_text);
        }

        @Override
        public void bindView(ShareItemModel item, List<Object> payloads) {
            imageView.setImageDrawable(item.drawable);
            textView.setText(item.name);
        }

        @Override
        public void unbindView(ShareItemModel item) {
            // Unbinding clears only the label; the icon stays until the next bindView replaces it.
            textView.setText(null);
        }
    }


}
