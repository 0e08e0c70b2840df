/*
 * Feeds a RecyclerView from a list of StickerRes, inflating sticker_select_item for each row and
 * showing that sticker's local bitmap in it. The list, context and listener come in through the
 * constructor and are read directly, so the list must not change without the adapter being
 * notified. Taps are handled inside each ViewHolder, which reads the row's current position at
 * click time and hands the matching StickerRes to the listener.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerRes;

/**
 * Shows each sticker as a bitmap thumbnail. Tapping a row passes that row's whole StickerRes to
 * the listener.
 */
public class StickerSelectAdapter extends RecyclerView.Adapter<StickerSelectAdapter.ViewHolder> {
    /**
     * Read both by the binding code and by each ViewHolder's click handler; the row count is its
     * size.
     */
    List<StickerRes> resource;
    Context context;
    private OnStickerClickListener listener;

    public StickerSelectAdapter(List<StickerRes> resource, Context context, OnStickerClickListener listener) {
        this.resource = resource;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.sticker_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bitmap localImageBitmap = this.resource.get(position).getLocalImageBitmap();
        // The target width and height are the source's own, so the image keeps its pixel size; the
        // result then passes through createBitmap before the ImageView gets it.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(localImageBitmap, localImageBitmap.getWidth(), localImageBitmap.getHeight(), false);
        holder.stickerView.setImageBitmap(Bitmap.createBitmap(scaleBitmap));
    }

    @Override
    public int getItemCount() {
        return this.resource.size();
    }

    /**
     * Inner rather than static, so the click handler can reach the adapter's listener and list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            stickerView = itemLayoutView.findViewById(R.id.btn_color_bg);
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.onStickerClick(resource.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerRes stickerRes);
    }
}
