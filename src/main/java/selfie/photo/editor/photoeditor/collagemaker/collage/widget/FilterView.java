/*
 * Shows a horizontal strip of filter previews and reports which filter the user taps. On creation
 * it shrinks the source bitmap to a 100-pixel centred square when both sides exceed 100, and hands
 * that one thumbnail to every resource in the FilterArtManager. It then binds a FilterListAdapter
 * to the RecyclerView. Taps come back as list positions, which are looked up in the same manager
 * and sent to the OnFilterBarViewListener. selectFilter maps a GPUFilterType to its manager index
 * for the adapter, and dispose drops the bitmap reference and disposes the adapter.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.FilterArtManager;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilterRes;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.FilterListAdapter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;

public class FilterView extends FrameLayout {
    public FilterArtManager manager;
    private Bitmap srcBitmap;
    private FilterListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnFilterBarViewListener mListener;

    /**
     * Only this constructor sets srcBitmap, before iniView runs; the other two leave it null, so
     * every filter resource receives a null thumbnail.
     */
    public FilterView(Context context, Bitmap bmp) {
        super(context);
        srcBitmap = bmp;
        iniView();
    }

    public FilterView(Context context) {
        super(context);
        iniView();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);

        // Resources are read from the manager by index 0 to getCount()-1, the same indexing that
        // tap positions and selectFilter rely on.
        manager = FilterArtManager.getSingletManager(getContext());
        srcBitmap = centerSquareScaleBitmap(srcBitmap, 100);

        for (int i = 0; i < manager.getCount(); i++) {
            GPUFilterRes res = (GPUFilterRes) manager.getRes(i);
            // Each resource is cast to GPUFilterRes; a resource of another type would throw
            // ClassCastException here.
            res.setSRC(srcBitmap);
        }

        adapter = new FilterListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    FilterArtManager manager =
                            FilterArtManager.getSingletManager(FilterView.this.getContext());
                    // The intent argument is always null from this view; totals is the manager's
                    // resource count, and pos is the tapped position used as the manager index.
                    mListener
                            .resourceFilterChanged(manager.getRes(position), null, manager.getCount(), position);
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Example: a 400x200 source with newEdge 100 gives ratio 400*100/200 = 200. It is scaled to
     * 200x100 and cropped at x (200-100)/2 = 50, y 0, leaving the central 100x100 square.
     */
    private Bitmap centerSquareScaleBitmap(final Bitmap src, int newEdge) {
        if (null == src || newEdge <= 0)
            return null;

        int width = src.getWidth();
        int height = src.getHeight();

        // A source with either side at or below newEdge is returned as is, neither squared nor
        // copied.
        if (width <= newEdge || height <= newEdge)
            return src;

        int ratio = Math.max(width, height) * newEdge / Math.min(width, height);

        // used for rescale
        boolean isWidthLarger = width > height;
        int scaleWidth = isWidthLarger ? ratio : newEdge;
        int scaleHeight = isWidthLarger ? newEdge : ratio;

        Bitmap result = null;
        try {
            Bitmap temp = Bitmap.createScaledBitmap(src, scaleWidth, scaleHeight, true);

            // crop the image
            result = Bitmap.createBitmap(temp, (scaleWidth - newEdge) / 2,
                    (scaleHeight - newEdge) / 2, newEdge, newEdge);

            temp.recycle();
        } catch (Exception e) {
            // Any failure while scaling or cropping yields null, and the resources then get a null
            // thumbnail.
            return null;
        }

        return result;
    }

    public void selectFilter(GPUFilterType filterType) {
        FilterArtManager manager = FilterArtManager.getSingletManager(getContext());
        if (adapter != null)
            adapter.selectFilter(manager.getIndexOf(filterType));
    }

    /**
     * Forgets srcBitmap without recycling it: it can be the bitmap passed to the constructor, and
     * the shared filter resources may still be rendering previews from it. Safe to call twice.
     */
    public void dispose() {
        try {
            srcBitmap = null;

            if (null != adapter)
                adapter.dispose();
        } catch (Exception e) {
            // Errors during disposal are only printed, never rethrown.
            e.printStackTrace();
        }
    }

    public OnFilterBarViewListener getListener() {
        return mListener;
    }

    public void setListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }

    public interface OnFilterBarViewListener {
        void resourceFilterChanged(final PESRes res, String intent, int totals,
                                   int pos);

        void onFilterBarDisappear();
    }
}
