/*
 * Describes one swatch in a FastAdapter list: each item holds a color int and inflates
 * color_picker_item_list, and on bind its ViewHolder paints the swatch view's background with that
 * color.
 */
package selfie.photo.editor.photoeditor.collagemaker.brush;

import android.view.View;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class ColorPickerModel extends AbstractItem<ColorPickerModel, ColorPickerModel.ViewHolder> {

        public int color;

        public ColorPickerModel(int color) {
            this.color = color;
        }

        /**
         * creates the ViewHolder for this item
         */
        @Override
        public ColorPickerModel.ViewHolder getViewHolder(@NonNull View v) {
            return new ColorPickerModel.ViewHolder(v);
        }

    @Override
    public int getLayoutRes() {
        return R.layout.color_picker_item_list;
    }

    @Override
    public int getType() {
        // The view type is this id, so all ColorPickerModel items share one type and can reuse
        // each other's views.
        return R.id.color_picker_id;
    }

    /**
     * our ViewHolder
     */
    protected static class ViewHolder extends FastAdapter.ViewHolder<ColorPickerModel> {
        View colorPickerView;

        public ViewHolder(View view) {
            super(view);
            this.colorPickerView = view.findViewById(R.id.color_picker_view);
        }

        @Override
        public void bindView(ColorPickerModel item, List<Object> payloads) {
            colorPickerView.setBackgroundColor(item.color);
        }

        /**
         * Nothing is reset here; a recycled view keeps its old color until the next bindView sets
         * a new one.
         */
        @Override
        public void unbindView(ColorPickerModel item) {

        }
    }
    }
