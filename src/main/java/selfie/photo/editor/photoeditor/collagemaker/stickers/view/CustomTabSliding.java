/*
 * Builds a sideways-scrolling strip of icon tabs from a ViewPager's adapter and keeps the strip
 * and the pager in step both ways. setViewPager fills the inner LinearLayout with one fixed-width
 * ImageView per page. It wires each tab's click to pager.setCurrentItem and registers a page
 * listener. Whichever way the page changes, selectTab repaints every tab's background and scrolls
 * the strip toward the selected tab. The pager field is the only state the click handlers and the
 * strip share, so setViewPager must run after the pager has its adapter.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import selfie.photo.editor.photoeditor.collagemaker.R;

/**
 * A row of tabs, one per page of a ViewPager, that scrolls sideways when it is wider than the
 * screen. A tab shows the page's icon when the pager adapter is a TabIconProvider; the tab of the
 * current page is highlighted, and tapping a tab turns the pager to its page.
 */
public class CustomTabSliding extends HorizontalScrollView {
    /**
     * The scroll view's only child; it grows with the tab count, and the scroll view scrolls it
     * once it is wider than the strip.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public CustomTabSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The width wraps the tabs, so the container can grow wider than the strip, which is what
        // lets HorizontalScrollView scroll; the height fills the strip.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // 56 dp and 8 dp converted to pixels for this screen; e.g. at density 2.0 a tab is 112 px
        // wide with 16 px padding on every side, and the cast drops any fraction.
        int tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        // Clears tabs left by an earlier call, so the tab count always matches the adapter's page
        // count.
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.setPadding(padding, padding, padding, padding);
            if (adapter instanceof TabIconProvider) {
                // An adapter that is not a TabIconProvider gives blank tabs, which still respond
                // to clicks and get highlighted.
                tab.setImageBitmap(((TabIconProvider) adapter).getPageIcon(i));
            }
            // Copied to a final local, so each click listener captures its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomTabSliding.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the page the pager already shows, since onPageSelected fires only on later
        // changes.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Every tab is repainted, so only the tab at position gets the selected colour; a position
        // out of range leaves all tabs transparent.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setBackgroundColor(i == position
                    ? ContextCompat.getColor(getContext(), R.color.sticker_tab_selected) : Color.TRANSPARENT);
        }
        // getChildAt gives null for a position out of range, and then only the colours change.
        View tab = tabsContainer.getChildAt(position);
        // e.g. a 112 px tab whose left edge is at 560, in a 400 px strip, scrolls to 560 - 144 =
        // 416; smoothScrollTo clamps targets below 0 or past the end.
        if (tab != null) {
            // bring the tab to the middle of the strip, as far as the strip can scroll
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Implemented by the pager adapter to give one icon per page index, from 0 to getCount() - 1.
     */
    public interface TabIconProvider {
        Bitmap getPageIcon(int position);
    }
}
