/*
 * Assembles the sticker picker from an inflated layout. It builds a StickerPagerAdapter on the
 * activity's support fragment manager, attaches it to the pager and ties the tab strip to that
 * pager. Clicks from any page reach the single OnStickerItemClickListener through the adapter's
 * listener, with the current page index added. The order of steps in the constructor matters.
 * dispose must be called when the picker closes, so the page fragments leave the activity's
 * fragment manager.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.stickers.adapter.StickerPagerAdapter;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerRes;

/**
 * The sticker picker: a back button, a tab per sticker folder and a pager of sticker grids. The
 * context must be a FragmentActivity, whose fragment manager holds the pages.
 */
public class StickerComponent extends FrameLayout {
    private final ViewPager viewPager;
    private final View backButton;
    private final StickerPagerAdapter pagerAdapter;
    /**
     * May be null or set after construction; the inner listener reads it at click time, so a later
     * set still takes effect.
     */
    private OnStickerItemClickListener stickerItemClickListener;

    public StickerComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sticker_component, this, true);
        viewPager = findViewById(R.id.sticker_pager);
        backButton = findViewById(R.id.sticker_back);
        pagerAdapter = new StickerPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), context);
        // Set before setAdapter: the pager adapter gives the listener to the pages it makes later.
        pagerAdapter.setOnItemClickListener(new StickerComponentView.OnItemClickListener() {
            @Override
            public void onItemClick(StickerRes res, int position, List<StickerRes> list) {
                if (stickerItemClickListener != null) {
                    // groupIndex is the pager's current page, read at click time; position is the
                    // item's place in that page's grid.
                    stickerItemClickListener.stickerItemClick(res, viewPager.getCurrentItem(), position, list);
                }
            }
        });
        // All pages stay loaded while the picker is open; dispose removes them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Must come before the tab strip is wired, because setViewPager reads pager.getAdapter()
        // to build its tabs.
        viewPager.setAdapter(pagerAdapter);
        ((CustomTabSliding) findViewById(R.id.sticker_tabs)).setViewPager(viewPager);
    }

    public void setPagerItem(int page) {
        // ViewPager clamps an index outside 0 to count - 1, and the tab strip follows through its
        // page listener.
        viewPager.setCurrentItem(page);
    }

    public void setOnStickerItemClickListener(OnStickerItemClickListener listener) {
        stickerItemClickListener = listener;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Takes the sticker pages out of the activity's fragment manager; the pager adapter only
     * detaches them.
     */
    public void dispose() {
        // The adapter is disposed first; the StickerComponentView fragments still in the manager
        // are then removed in one transaction.
        pagerAdapter.dispose();
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes every StickerComponentView in the activity, not only the pages of this picker.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof StickerComponentView) {
                transaction.remove(fragment);
            }
        }
        // Committing now, with state loss allowed, removes the pages before the method returns,
        // even after the activity has saved its state.
        transaction.commitNowAllowingStateLoss();
    }

    public interface OnStickerItemClickListener {
        /**
         * groupIndex is the page (folder), rootPos the position in that page's grid, and
         * folderCats a copy of that folder's stickers.
         */
        void stickerItemClick(StickerRes stickerRes, int groupIndex, int rootPos, List<StickerRes> folderCats);
    }
}
