/*
 * A RecyclerView adapter for the template strip, one IconCollageView per CollageViewer. Each
 * template's CollageView is moved into whichever holder binds it, since a view can be drawn in one
 * place at a time. The adapter takes over the thumbnail bitmaps: setImages recycles the previous
 * list and onDestroy recycles the current one, so callers must not use them afterwards.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.IconCollageView;

/**
 * The template strip: each template's small collage in an IconCollageView, filled with the
 * user's photos as thumbnails (photo i in cell i); the chosen template is marked. A tap reports
 * the template's position.
 */
public class ListIconsAdapter extends RecyclerView.Adapter<ListIconsAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CollageViewer> puzzles;
    /**
     * The list last given to setImages; its bitmaps are recycled when it is replaced or on
     * onDestroy.
     */
    private List<Bitmap> images;
    /**
     * Defaults to 0, so the first template is marked until setSelected is called.
     */
    private int selected;
    private OnSelectPosition onSelectPosition;

    public ListIconsAdapter(Context context, ArrayList<CollageViewer> puzzles) {
        this.context = context;
        this.puzzles = puzzles;
    }

    public void setSelected(int position) {
        selected = position;
        // A full refresh, since the previously selected position isn't kept and both it and the
        // new one must be redrawn.
        notifyDataSetChanged();
    }

    public void setOnSelectPosition(OnSelectPosition onSelectPosition) {
        this.onSelectPosition = onSelectPosition;
    }

    /**
     * Puts the thumbnails into every template's cells; thumbnails set before are recycled.
     */
    public void setImages(List<Bitmap> bitmaps) {
        List<Bitmap> old = images;
        images = bitmaps;
        // The new bitmaps go into the cells before the old ones are recycled, so no cell holds a
        // recycled bitmap while it may be drawn.
        fillCells(bitmaps);
        recycle(old);
        notifyDataSetChanged();
    }

    /**
     * Empties the cells and recycles the thumbnails.
     */
    public void onDestroy() {
        fillCells(null);
        recycle(images);
        images = null;
    }

    private void fillCells(List<Bitmap> bitmaps) {
        for (CollageViewer puzzle : puzzles) {
            List<ImageViewLayout> layouts = puzzle.getImageViewLayouts();
            for (int i = 0; i < layouts.size(); i++) {
                // Cells past the list get null: with two bitmaps, a four-cell template shows
                // photos in cells 0 and 1 and empties cells 2 and 3; extra bitmaps go unused by
                // smaller templates.
                layouts.get(i).setImageBitmap(bitmaps != null && i < bitmaps.size() ? bitmaps.get(i) : null);
            }
        }
    }

    private void recycle(List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            // Null entries and bitmaps already recycled elsewhere are skipped.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code with no layout file; WRAP_CONTENT lets the icon view pick its own size.
        IconCollageView iconView = new IconCollageView(context);
        iconView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(iconView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CollageViewer puzzle = puzzles.get(position);
        IconCollageView iconView = holder.iconView;
        // Clears whatever collage the holder showed before.
        iconView.removeAllViews();
        CollageView collageView = puzzle.getCollageView();
        // A recycled holder may still show this collage; a view can sit in one parent only.
        if (collageView.getParent() != null) {
            ((ViewGroup) collageView.getParent()).removeView(collageView);
        }
        iconView.addView(collageView);
        iconView.setPuzzle(puzzle);
        iconView.setShadowVisibility(puzzle.getCollageInfo().shadowSelected() ? View.VISIBLE : View.GONE);
        iconView.setSelected(position == selected);
        iconView.setOnClickListener(v -> {
            if (onSelectPosition != null) {
                // Read on click rather than captured at bind, so it stays right if items shift; it
                // can be NO_POSITION (-1) while the holder is being removed.
                onSelectPosition.onClickPosition(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return puzzles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        IconCollageView iconView;

        public ViewHolder(IconCollageView iconView) {
            super(iconView);
            this.iconView = iconView;
        }
    }

    public interface OnSelectPosition {
        void onClickPosition(int position);
    }
}
