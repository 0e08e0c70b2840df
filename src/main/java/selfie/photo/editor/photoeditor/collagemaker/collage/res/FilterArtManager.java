/*
 * Builds a fixed catalogue of twenty-six GPU filter resources, one for each filter type from
 * NOFILTER through FILTER_24, and serves them through a single instance created on first use. The
 * constructor fills the list once through initAssetItem, so list order is display order and index
 * 0 is the no-filter entry. Callers look entries up by position, by name or by filter type, and
 * dispose releases every item held.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.res;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESManager;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;

public class FilterArtManager implements PESManager {
    /**
     * Created on the first getSingletManager call and kept afterwards; the Context passed on that
     * call is the one every item receives.
     */
    private static FilterArtManager bManager = null;
    private List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();
    private Context mContext = null;
    private String strValue = null;

    private FilterArtManager(Context context) {
        mContext = context;
        // Names map "FilterN" to FILTER_(N-1), e.g. Filter1 to FILTER_00, so an entry's list index
        // equals the number in its name.
        resList.add(initAssetItem("Filter0", GPUFilterType.NOFILTER, "None"));
        resList.add(initAssetItem("Filter1", GPUFilterType.FILTER_00, "Filter 1"));
        resList.add(initAssetItem("Filter2", GPUFilterType.FILTER_01, "Filter 2"));
        resList.add(initAssetItem("Filter3", GPUFilterType.FILTER_02, "Filter 3"));
        resList.add(initAssetItem("Filter4", GPUFilterType.FILTER_03, "Filter 4"));
        resList.add(initAssetItem("Filter5", GPUFilterType.FILTER_04, "Filter 5"));
        resList.add(initAssetItem("Filter6", GPUFilterType.FILTER_05, "Filter 6"));
        resList.add(initAssetItem("Filter7", GPUFilterType.FILTER_06, "Filter 7"));
        resList.add(initAssetItem("Filter8", GPUFilterType.FILTER_07, "Filter 8"));
        resList.add(initAssetItem("Filter9", GPUFilterType.FILTER_08, "Filter 9"));
        resList.add(initAssetItem("Filter10", GPUFilterType.FILTER_09, "Filter 10"));
        resList.add(initAssetItem("Filter11", GPUFilterType.FILTER_10, "Filter 11"));
        resList.add(initAssetItem("Filter12", GPUFilterType.FILTER_11, "Filter 12"));
        resList.add(initAssetItem("Filter13", GPUFilterType.FILTER_12, "Filter 13"));
        resList.add(initAssetItem("Filter14", GPUFilterType.FILTER_13, "Filter 14"));
        resList.add(initAssetItem("Filter15", GPUFilterType.FILTER_14, "Filter 15"));
        resList.add(initAssetItem("Filter16", GPUFilterType.FILTER_15, "Filter 16"));
        resList.add(initAssetItem("Filter17", GPUFilterType.FILTER_16, "Filter 17"));
        resList.add(initAssetItem("Filter18", GPUFilterType.FILTER_17, "Filter 18"));
        resList.add(initAssetItem("Filter19", GPUFilterType.FILTER_18, "Filter 19"));
        resList.add(initAssetItem("Filter20", GPUFilterType.FILTER_19, "Filter 20"));
        resList.add(initAssetItem("Filter21", GPUFilterType.FILTER_20, "Filter 21"));
        resList.add(initAssetItem("Filter22", GPUFilterType.FILTER_21, "Filter 22"));
        resList.add(initAssetItem("Filter23", GPUFilterType.FILTER_22, "Filter 23"));
        resList.add(initAssetItem("Filter24", GPUFilterType.FILTER_23, "Filter 24"));
        resList.add(initAssetItem("Filter25", GPUFilterType.FILTER_24, "Filter 25"));
    }

    public static FilterArtManager getSingletManager(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (bManager == null)
            bManager = new FilterArtManager(context);
        return bManager;
    }

    /**
     * Every item gets the manager's context, a FILTERED icon type, white text and its caption;
     * isShow is fixed to true, so the caption is always set.
     */
    protected GPUFilterRes initAssetItem(String strName, GPUFilterType type, String showText) {
        //new asset item
        GPUFilterRes item = new GPUFilterRes();
        item.setContext(mContext);
        item.setName(strName);
        item.setIconType(PESRes.LocationType.FILTERED);
        item.setFilterType(type);
        // is show text
        boolean isShow = true;
        item.setIsShowText(isShow);
        item.setTextColor(Color.WHITE);
        if (isShow) item.setShowText(showText);
        return item;
    }

    public int getCount() {
        return resList.size();
    }

    public PESRes getRes(int nIndex) {
        // The index must run from 0 to getCount()-1; anything else makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(nIndex);
    }

    public PESRes getRes(String strName) {
        for (int index = 0; index < resList.size(); index++) {
            PESRes res = resList.get(index);
            // Exact, case-sensitive match; the first hit is returned, and null means no entry has
            // that name.
            if (res.getName().compareTo(strName) == 0)
                return res;
        }
        return null;
    }

    public boolean isRes(String strName) {
        return false;
    }

    public int getIndexOf(GPUFilterType type) {
        for (int index = 0; index < resList.size(); index++)
            if (resList.get(index).getFilterType() == type)
                return index;
        // An unmatched type falls back to index 0, the None entry, so a miss looks the same as
        // NOFILTER.
        return 0;
    }

    public void dispose() {
        // Calls dispose on each item; the list itself is not cleared.
        if (resList != null)
            for (GPUFilterRes item : resList) item.dispose();
    }
}
