/*
 * Describes one filter-bar entry and makes its thumbnail lazily. getAsyncIconBitmap renders the
 * SRC through GPUFilter once, caches the result and serves the cache afterwards. setSRC and
 * dispose reset that cache, and the text fields only carry label display settings.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.res;

import android.graphics.Bitmap;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.filter.listener.OnPostFilteredListener;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.WBAsyncPostIconListener;

/**
 * One entry of the filter bar: its filter type, its label, and its icon, which is the SRC bitmap
 * rendered through the filter.
 */
public class GPUFilterRes extends PESRes {
    /**
     * Read only when an icon is rendered; changing it later does not clear an icon already cached.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap srcBitmap;
    /**
     * The filtered SRC, made on the first request and kept until dispose or a new SRC.
     */
    private Bitmap iconBitmap;
    private boolean isShowText;
    private int textColor;
    private String showText;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * The SRC is not owned here: whoever gives it recycles it. The icon made from an earlier SRC is
     * dropped.
     */
    public void setSRC(Bitmap src) {
        // Compared by identity, so passing the same bitmap again keeps the cached icon.
        if (srcBitmap != src) {
            iconBitmap = null;
        }
        srcBitmap = src;
    }

    /**
     * Posts the icon on the main thread, rendering it first when there is none yet.
     */
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        // A cached icon is posted synchronously on the calling thread, whereas a freshly rendered
        // one arrives on the main thread.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            listener.postIcon(iconBitmap);
            return;
        }
        // Captured locally so the render uses this SRC even if the field changes, and so the
        // callback can compare it with the current field.
        final Bitmap src = srcBitmap;
        // With no usable SRC, the listener gets null at once and nothing is cached, so a later
        // call after setSRC will render.
        if (src == null || src.isRecycled()) {
            listener.postIcon(null);
            return;
        }
        GPUFilter.asyncFilterForType(context, src, filterType, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // An icon of a SRC that was replaced meanwhile is not kept.
                if (src == srcBitmap) {
                    iconBitmap = bitmap;
                }
                // The listener still receives the rendered bitmap even when it is not kept.
                listener.postIcon(bitmap);
            }
        });
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * Forgets the icon and the SRC. The icon is not recycled: a bar that is being hidden (its
     * animation) still draws it.
     */
    public void dispose() {
        // After dispose, icon requests post null until setSRC supplies a new bitmap.
        iconBitmap = null;
        srcBitmap = null;
    }
}
