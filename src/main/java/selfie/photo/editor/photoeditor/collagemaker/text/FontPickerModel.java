/*
 * Wraps one Typeface as a FastAdapter item. FastAdapter inflates font_picker_item_list and makes
 * the holder through getViewHolder, then calls bindView to put the item's typeface on the sample
 * TextView. The row keeps the text from the layout; only the typeface changes from row to row.
 */
package selfie.photo.editor.photoeditor.collagemaker.text;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * One font in a FastAdapter font list, shown as a sample text in that typeface.
 */
public class FontPickerModel extends AbstractItem<FontPickerModel, FontPickerModel.ViewHolder> {

    public Typeface typeface;

    public FontPickerModel(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.font_picker_item_list;
    }

    @Override
    public int getType() {
        // FastAdapter uses this id to tell which items share a view type and can reuse each
        // other's holders.
        return R.id.font_picker_id;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<FontPickerModel> {
        TextView fontPickerView;

        public ViewHolder(View view) {
            super(view);
            this.fontPickerView = view.findViewById(R.id.font_picker_view);
        }

        @Override
        public void bindView(FontPickerModel item, List<Object> payloads) {
            // Only the typeface is set, so the text shown comes from the layout; unbindView leaves
            // the typeface in place, and the next bind replaces it.
            fontPickerView.setTypeface(item.typeface);
        }

        @Override
        public void unbindView(FontPickerModel item) {

        }
    }
}
