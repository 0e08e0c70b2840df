/*
 * Pager adapter with one sticker page per banner resource in a DataManager. Each page is a
 * StickerComponentView fed by a StickerManager built for that banner's sticker type. It also gives
 * the tab strip each page's icon bitmap and lets callers look up a page's sticker type. The click
 * listener is passed to each page as it is built, and to the most recently built page when set
 * later.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import selfie.photo.editor.photoeditor.collagemaker.Enum.StickerEnum;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.BannerRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.DataManager;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerManager;
import selfie.photo.editor.photoeditor.collagemaker.stickers.view.CustomTabSliding;
import selfie.photo.editor.photoeditor.collagemaker.stickers.view.StickerComponentView;

public class StickerPagerAdapter extends CustomFragPagerAdapter implements CustomTabSliding.TabIconProvider {
    private DataManager dataManager;
    private StickerComponentView.OnItemClickListener listener;
    /**
     * Holds only the most recently created page; setOnItemClickListener and dispose reach just
     * this one.
     */
    private StickerComponentView fragment;
    private Context context;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.dataManager = new DataManager(context);
    }

    public Fragment getItem(int position) {
        StickerManager bannerManager = new StickerManager(this.context, ((BannerRes)this.dataManager.getRes(position)).getTypeEnum());
        this.fragment = new StickerComponentView();
        StickerEnum type = ((BannerRes)this.dataManager.getRes(position)).getTypeEnum();
        // Emoji pages use four columns, all others three
        int column = type != StickerEnum.EMOJIS && type != StickerEnum.EMOJI ? 3 : 4;
        this.fragment.initData(bannerManager, column);
        this.fragment.setOnItemClickListener(this.listener);
        return this.fragment;
    }


    public int getCount() {
        return this.dataManager != null ? this.dataManager.getCount() : 0;
    }

    public void setOnItemClickListener(StickerComponentView.OnItemClickListener listener) {
        this.listener = listener;
        if (this.fragment != null) {
            this.fragment.setOnItemClickListener(listener);
        }

    }

    public void dispose() {
        if (this.fragment != null) {
            this.fragment.dispose();
            // Cleared so that a second dispose call does nothing.
            this.fragment = null;
        }

    }

    public Bitmap getPageIcon(int position) {
        return this.dataManager.getRes(position).getIconBitmap();
    }

    public StickerEnum getStickerTypeEnum(int position) {
        // Positions at or past the count return null without touching the manager; with 5 banners,
        // position 5 gives null.
        return position < dataManager.getCount() ? ((BannerRes)this.dataManager.getRes(position)).getTypeEnum() : null;
    }
}
