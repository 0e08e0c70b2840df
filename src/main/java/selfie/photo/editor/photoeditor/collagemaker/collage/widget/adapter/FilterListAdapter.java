/*
 * A RecyclerView adapter over the filters held by FilterArtManager, where a list position is the
 * manager's index both for binding and for the value reported on a tap. Each bind sets the label
 * and highlight at once and asks the filter for its icon asynchronously, using the view's tag to
 * drop icons that arrive after the holder was reused. selectFilter moves the highlight, and
 * dispose is meant for when the list is no longer shown.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.FilterArtManager;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilterRes;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.WBAsyncPostIconListener;

/**
 * Lists the filters of FilterArtManager in its order, each with its filtered icon and label. A tap
 * marks the filter as selected and reports its position, which is the manager's index.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {
    private final Context context;
    private final FilterArtManager manager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts on "None" (index 0), the state of a picture that has no filter yet.
     */
    private int selectedIndex = 0;

    public FilterListAdapter(Context context) {
        this.context = context;
        this.manager = FilterArtManager.getSingletManager(context);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebinds the old and the new row so just these two change colour; passing the current index
     * refreshes that one row twice.
     */
    public void selectFilter(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    /**
     * Releases the icons made for the list.
     */
    public void dispose() {
        for (int i = 0; i < manager.getCount(); i++) {
            ((GPUFilterRes) manager.getRes(i)).dispose();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final GPUFilterRes res = (GPUFilterRes) manager.getRes(position);
        // GONE rather than INVISIBLE, so a hidden label takes no room; its text and colour are
        // still set.
        holder.name.setVisibility(res.isShowText() ? View.VISIBLE : View.GONE);
        holder.name.setText(res.getShowText());
        holder.name.setTextColor(res.getTextColor());
        // The highlight is decided from selectedIndex at bind time, which is why selectFilter has
        // to notify both rows.
        holder.itemView.setBackgroundColor(position == selectedIndex
                ? ContextCompat.getColor(context, R.color.filter_item_selected) : Color.TRANSPARENT);

        // Clearing first keeps a reused holder from showing the previous filter's icon until the
        // new one arrives.
        holder.icon.setImageBitmap(null);
        // The tag tells a late icon whether the holder still shows the same filter.
        holder.icon.setTag(res);
        res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
            @Override
            public void postIcon(Bitmap image) {
                // Compared by identity: if the holder was rebound to another filter meanwhile, its
                // tag is that filter and this icon is dropped.
                if (holder.icon.getTag() == res) {
                    holder.icon.setImageBitmap(image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_icon);
            name = itemView.findViewById(R.id.filter_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured at bind, so it stays right after
                    // items move; NO_POSITION means the holder is being removed or its data is
                    // pending.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectFilter(position);
                    if (itemClickListener != null) {
                        // No AdapterView exists here, so the parent is null and the position
                        // serves as both position and id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }
}
