/*
 * List item in a FastAdapter list, showing an icon and a name. The icon is a solid-colour swatch
 * when type is BGenum.COLOR; otherwise it is an asset image loaded by Glide from the path built by
 * getIconUri. layouttype and frames are only stored and returned through getters for callers to
 * read.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.R;

public class MirrorAdapter extends AbstractItem<MirrorAdapter, MirrorAdapter.ViewHolder> {

    String name;
    /**
     * Null until setType is called, in which case bindView takes the Glide branch.
     */
    BGenum type;
    /**
     * Not set by the constructor, so it stays 0, a fully transparent colour, unless code in this
     * package assigns it.
     */
    int colorName;
    String imageName;
    private int layouttype;
    private int frames;

    public int getLayouttype() {
        return layouttype;
    }

    public int getFrames() {
        return frames;
    }

    public MirrorAdapter(String name, String imageName, int layouttype, int frames) {
        this.name = name;
        this.imageName = imageName;
        this.layouttype = layouttype;
        this.frames = frames;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setType(BGenum type) {
        this.type = type;
    }

    public BGenum getMode() {
        return type;
    }



    /**
     * Allocates a new 10 by 10 bitmap on every call and fills it with colorName; the ImageView
     * scales it up, so 0xFFFF0000 shows as a plain red square.
     */
    public Bitmap getIconColorBitmap() {
          Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          canvas.drawColor(colorName);
          return bitmap;
    }

    public String getIconUri() {
        return "file:///android_asset/"+imageName;

    }

    @Override
    public MirrorAdapter.ViewHolder getViewHolder(@NonNull View v) {
        return new MirrorAdapter.ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.mirror_item;
    }

    @Override
    public int getType() {
        return R.id.id_bg_header;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<MirrorAdapter> {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = itemView.findViewById(R.id.bg_icon_image);
            name = itemView.findViewById(R.id.bg_itme_name);
        }

        @Override
        public void bindView(MirrorAdapter item, List<Object> payloads) {
            if(item.type == BGenum.COLOR) {
                icon.setImageBitmap(item.getIconColorBitmap());
            }  else {
                Glide.with(AppConfig.getInstance()).load(item.getIconUri()).into(icon);
            }
            name.setText(item.name);
        }

        @Override
        public void unbindView(MirrorAdapter item) {
        }

    }
}
