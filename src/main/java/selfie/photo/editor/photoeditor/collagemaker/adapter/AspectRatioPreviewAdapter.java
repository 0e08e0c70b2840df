package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.crop.AspectRatio;
import selfie.photo.editor.photoeditor.collagemaker.view.AspectRatioPreviewView;

public class AspectRatioPreviewAdapter extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {

    /**
     * A fixed list of seven ratios, from landscape 3:2 through 1:1 to portrait 2:3. Arrays.asList
     * gives a fixed size list, so add and remove throw.
     */
    private List<AspectRatio> ratios = Arrays.asList(
            new AspectRatio(3, 2),
            new AspectRatio(4, 3),
            new AspectRatio(5, 4),
            new AspectRatio(1, 1),
            new AspectRatio(4, 5),
            new AspectRatio(3, 4),
            new AspectRatio(2, 3)
    );
    private AspectRatioPreviewView lastSelectedView;
    private OnNewSelectedListener listener;
    /**
     * Nothing starts as the selection, as the crop tool opens with no ratio chosen.
     */
    private AspectRatio selectedRatio = null;

    public AspectRatioPreviewAdapter() {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_aspect_ratio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AspectRatio ratio = ratios.get(position);
        holder.ratioView.setAspectRatio(ratio);
        // lastSelectedView follows whichever bound view last showed the selected ratio. A view
        // rebound to another ratio is shown unselected and no longer counts as that view.
        holder.ratioView.setSelected(ratio.equals(selectedRatio));
        if (ratio.equals(selectedRatio)) {
            lastSelectedView = holder.ratioView;
        } else if (lastSelectedView == holder.ratioView) {
            lastSelectedView = null;
        }
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio newRatio);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AspectRatioPreviewView ratioView;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            ratioView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (lastSelectedView == ratioView) {
                // Tapping the current ratio again only re-stores it, without notifying
                selectedRatio = ratioView.getRatio();
                return;
            }

            // The same ratio in a different view, for example after recycling, counts as no change
            // and is not reported.
            if (ratioView.getRatio().equals(selectedRatio)) {
                return;
            }

            // Null until a view with the selected ratio has been bound, and while none shows it.
            if (lastSelectedView != null) {
                lastSelectedView.setSelected(false);
            }
            ratioView.setSelected(true);

            selectedRatio = ratioView.getRatio();
            lastSelectedView = ratioView;

            // The listener is optional and fires only when the selection actually changes.
            if (listener != null) {
                listener.onNewAspectRatioSelected(selectedRatio);
            }
        }
    }
}
