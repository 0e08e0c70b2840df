/*
 * Adapts a list of Model_images folders for an AdapterView. getView reuses convertView when one is
 * given and binds the folder's name, image count and first image. The list is held by reference,
 * so changes made by the owner appear after notifyDataSetChanged.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.modal.Model_images;

/**
 * The folder grid: one cell per folder, with its newest image, its name and its image count.
 */
public class GalleryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Model_images> al_menu;

    public GalleryAdapter(Context context, ArrayList<Model_images> al_menu) {
        this.context = context;
        this.al_menu = al_menu;
    }

    @Override
    public int getCount() {
        return al_menu.size();
    }

    @Override
    public Object getItem(int position) {
        return al_menu.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the widget supplies no recycled view; the child views are looked up
        // again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_folder_item, parent, false);
        }
        Model_images folder = al_menu.get(position);
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        TextView tv_folder = convertView.findViewById(R.id.tv_folder);
        TextView tv_count = convertView.findViewById(R.id.tv_folder_count);
        tv_folder.setText(folder.getStr_folder());
        tv_count.setText(String.valueOf(folder.getAl_imagepath().size()));
        // Shows the first path of the folder's list, so every folder must hold at least one image.
        Glide.with(context).load(folder.getAl_imagepath().get(0)).centerCrop().into(iv_image);
        return convertView;
    }
}
