/*
 * FastAdapter item for one choice whose row shows only its mode string as text. The same string is
 * returned by getMode for the caller's use, and layouttype is stored and exposed without affecting
 * the row.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class OverlayAdapter extends AbstractItem<OverlayAdapter,OverlayAdapter.ViewHolder> {

        private String mode;
        private int layouttype;

    public int getLayouttype() {
        return layouttype;
    }

    public OverlayAdapter(String mode, int layouttype) {
        this.mode = mode;
        this.layouttype = layouttype;
    }

    public String getMode() {
            return mode;
        }
        @Override
        public OverlayAdapter.ViewHolder getViewHolder(@NonNull View v) {
            return new OverlayAdapter.ViewHolder(v);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.overlay_adapter;
        }

        @Override
        public int getType() {
            // Shared by every instance, so FastAdapter recycles holders among these rows.
            return R.id.bg_header;
        }

        protected static class ViewHolder extends FastAdapter.ViewHolder<OverlayAdapter> {
            protected TextView iconName;

            public ViewHolder(View view) {
                super(view);
                iconName = view.findViewById(R.id.btn_color_text);
            }

            @Override
            public void bindView(OverlayAdapter item, List<Object> payloads) {

                // The label is the raw mode string, so the text shown and the value returned by
                // getMode are identical.
                iconName.setText(item.mode);

            }

            @Override
            public void unbindView(OverlayAdapter item) {

            }

        }

}
