/*
 * Turns one TextEnum mode into a FastAdapter row. The item holds the mode; FastAdapter inflates
 * the bottom_mode layout and binds it through the ViewHolder. The holder gets the icon from the
 * mode's icon key and writes the mode's name as the label. Items made from the same mode share
 * nothing.
 */
package selfie.photo.editor.photoeditor.collagemaker.text.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.TextEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

/**
 * One text panel option (add, edit, font, colour, opacity); icon and label come from the
 * TextEnum.
 */
public class TextAdapter extends AbstractItem<TextAdapter, TextAdapter.ViewHolder> {
    /**
     * Public and not final; a change shows only after the row is bound again.
     */
    public TextEnum mode;

    public TextAdapter(TextEnum mode) {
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
        // The same id for every text option item, so their holders can be reused among them.
        return R.id.text_option_id;
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<TextAdapter> {
        protected ImageView imageView;
        protected TextView iconName;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.bottom_icon);
            iconName = view.findViewById(R.id.bottom_icon_name);
        }

        @Override
        public void bindView(TextAdapter item, List<Object> payloads) {
            // Icon.getToolIcon turns the mode's icon key into the drawable that is shown.
            imageView.setImageDrawable(Icon.getToolIcon(item.mode.getIcon()));
            iconName.setText(item.mode.getName());
        }

        @Override
        public void unbindView(TextAdapter item) {

        }
    }
}
