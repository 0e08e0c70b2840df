/*
 * Non-interactive header row for a FastAdapter list, showing a title and a size text taken from
 * public fields the caller sets after construction.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class HeaderText extends AbstractItem<HeaderText, HeaderText.ViewHolder> {

    /**
     * Either may be null; TextView.setText(null) shows an empty line.
     */
    public String titleHeader;
    public String titleSize;

    public HeaderText() {

    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.layout_header;
    }

    @Override
    public int getType() {
        return R.id.header_id;
    }


    public static class ViewHolder extends FastAdapter.ViewHolder<HeaderText> {
        protected View view;
        TextView headerTitle, photoSize;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
            headerTitle = view.findViewById(R.id.header_title);
            photoSize = view.findViewById(R.id.photo_size);
        }


        @Override
        public void bindView(HeaderText item, List<Object> payloads) {
            headerTitle.setText(item.titleHeader);
            photoSize.setText(item.titleSize);
            // Each bind turns selection and enabling off on the item itself, so once shown the
            // header is not selected when tapped.
            item.withSelectable(false);
            item.withEnabled(false);

        }

        @Override
        public void unbindView(HeaderText item) {

        }

    }
}
