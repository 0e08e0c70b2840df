/*
 * Shows one sticker folder as a RecyclerView grid. onCreateView builds the grid from the manager
 * and column count that initData stored earlier. A StickerAdapter binds the stickers and reports
 * clicks, which become calls to this page's OnItemClickListener with the sticker, its grid
 * position and a snapshot of the folder's list. dispose releases the adapter and does nothing
 * before the view exists.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.adapter.StickerAdapter;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerManager;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerRes;

/**
 * One page of the sticker panel: the stickers of one folder in a grid. Its root view is the
 * grid itself, as CustomFragPagerAdapter.isViewFromObject expects.
 */
public class StickerComponentView extends Fragment {
    /**
     * Null until initData runs; onCreateView passes it to the StickerAdapter as it is.
     */
    private StickerManager manager;
    // A page the system re-creates after the process was killed gets no initData: it then shows
    // an empty grid of three columns.
    private int column = 3;
    private StickerAdapter adapter;
    private OnItemClickListener listener;

    /**
     * The no-argument constructor lets the fragment manager re-create the page.
     */
    public StickerComponentView() {
    }

    /**
     * Called before the page is added, so the values wait here for onCreateView.
     */
    public void initData(StickerManager manager, int column) {
        this.manager = manager;
        this.column = column;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // The same column count goes to the layout manager and to the adapter, so the two agree.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), column));
        adapter = new StickerAdapter(inflater.getContext(), column);
        adapter.initData(manager);
        adapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PESRes data, int position) {
                // The listener is read at click time, so setOnItemClickListener may be called
                // after the view is made.
                if (listener != null) {
                    // a copy: the receiver may clear the list it gets, and the manager's list is live
                    listener.onItemClick((StickerRes) data, position, new ArrayList<>(manager.resList()));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void dispose() {
        // adapter is null until onCreateView runs, so calling dispose before then does nothing.
        if (adapter != null) {
            adapter.dispose();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(StickerRes res, int position, List<StickerRes> list);
    }
}
