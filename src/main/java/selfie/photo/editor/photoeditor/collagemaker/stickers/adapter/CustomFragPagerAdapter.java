/*
 * Pager adapter that shows one fragment per page and batches adds, attaches and detaches into a
 * single fragment transaction, which finishUpdate commits. Pages that leave the pager are detached
 * rather than removed. Their fragments stay in the manager under a tag built from the container id
 * and item id, and are reattached when the page comes back. Only the current primary page has its
 * menu and user-visible hint switched on. Subclasses supply getItem and normally getCount.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public abstract class CustomFragPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Transaction shared by instantiateItem and destroyItem during one update pass; it stays null
     * when nothing is pending.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    CustomFragPagerAdapter(FragmentManager fm) {
        this.mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * The id is part of the fragment tag, so an override must keep each page's id stable or its
     * detached fragment will not be found again.
     */
    public long getItemId(int position) {
        return position;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        if (this.mCurTransaction == null) {
            this.mCurTransaction = this.mFragmentManager.beginTransaction();
        }

        long itemId = this.getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        // A page detached by destroyItem is found by its tag and attached again.
        Fragment fragment = this.mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            this.mCurTransaction.attach(fragment);
        } else {
            fragment = this.getItem(position);
            this.mCurTransaction.add(container.getId(), fragment, name);
        }
        // New or reattached pages start hidden; setPrimaryItem switches visibility on for the
        // current page only.
        if (fragment != this.mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.mCurTransaction == null) {
            this.mCurTransaction = this.mFragmentManager.beginTransaction();
        }

        this.mCurTransaction.detach((Fragment)object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != this.mCurrentPrimaryItem) {
            if (this.mCurrentPrimaryItem != null) {
                this.mCurrentPrimaryItem.setMenuVisibility(false);
                this.mCurrentPrimaryItem.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.mCurrentPrimaryItem = fragment;
        }

    }

    public void finishUpdate(ViewGroup container) {
        if (this.mCurTransaction != null) {
            // Runs the batch at once and does not throw if the manager's state is already saved;
            // clearing the field makes the next pass open a fresh transaction.
            this.mCurTransaction.commitNowAllowingStateLoss();
            this.mCurTransaction = null;
        }

    }

    public int getCount() {
        // The base count is zero, so a subclass must override this to show any pages.
        return 0;
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    private static String makeFragmentName(int viewId, long id) {
        // For container id 5 and item id 2 the tag is android:switcher:5:2.
        return "android:switcher:" + viewId + ":" + id;
    }
}
