/*
 * List row for FastAdapter holding an icon drawable, a title and a subtitle string. getLayoutRes
 * names the row layout and getType supplies the view-type id; the nested ViewHolder finds the
 * three views once and copies the fields into them on each bind.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class ProModel extends AbstractItem<ProModel, ProModel.ViewHolder> {
    public Drawable icon;
    public String header;
    public String title;


    /**
     * Takes title before header, although the fields are declared the other way round.
     */
    public ProModel(Drawable icon, String title, String header) {
        this.icon = icon;
        this.header=header;
        this.title=title;
    }

    @Override
    public ViewHolder getViewHolder(@NonNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.in_app_fag_adapter;
    }

    @Override
    public int getType() {
        // Fixed view-type id, so every ProModel row shares one view type.
        return R.id.id_pro;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<ProModel> {
        public TextView title, header;
        public ImageView icon;

        public ViewHolder(View view) {
            super(view);
            title =  view.findViewById(R.id.title);
            header = view.findViewById(R.id.sub_tile);
            icon = view.findViewById(R.id.set_icon);
        }

        @Override
        public void bindView(ProModel Model, List<Object> payloads) {
            header.setText(Model.header);
            title.setText(Model.title);
            icon.setImageDrawable(Model.icon);
        }

        @Override
        public void unbindView(ProModel item) {
        }
    }
}
