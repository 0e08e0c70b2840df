/*
 * Shows one folder's images as a RecyclerView grid. The item count and each bound path are read
 * from al_menu.get(int_position) at call time, so the adapter follows that folder's current list.
 * Each bind attaches a click handler that passes the cell's path to the listener given at
 * construction.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.modal.Model_images;

/**
 * The image grid of one folder (the folder at int_position of al_menu). A tap passes the image's
 * path to the listener.
 */
public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Model_images> al_menu;
    /**
     * Index into al_menu of the folder shown; it must stay valid as long as the adapter is
     * attached.
     */
    private int int_position;
    private RecyclerViewClickListener listener;

    public interface RecyclerViewClickListener {
        void onClick(String path);
    }

    public GridViewAdapter(Context context, ArrayList<Model_images> al_menu, int int_position, RecyclerViewClickListener listener) {
        this.context = context;
        this.al_menu = al_menu;
        this.int_position = int_position;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read fresh on each bind rather than cached, so a changed folder list shows after a
        // notify call.
        final String path = al_menu.get(int_position).getAl_imagepath().get(position);
        Glide.with(context).load(path).centerCrop().into(holder.iv_image);
        // The lambda captures this bind's path, so a recycled holder never reports the image it
        // showed before.
        holder.iv_image.setOnClickListener(v -> listener.onClick(path));
    }

    @Override
    public int getItemCount() {
        // Must match the list that onBindViewHolder reads, or positions run past its end.
        return al_menu.get(int_position).getAl_imagepath().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
        }
    }
}
