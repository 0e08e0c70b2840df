/*
 * Holds the collage templates in one list built on first access. Each entry pairs a name with a
 * photo count and a data string from CollageData2, 6 or 13. Screens look a template up by its
 * position in getPuzzleRess, and getTemplateNo picks a starting position for a given photo count.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.collage.data.CollageData13;
import selfie.photo.editor.photoeditor.collagemaker.collage.data.CollageData2;
import selfie.photo.editor.photoeditor.collagemaker.collage.data.CollageData6;

/**
 * The collage templates, in a fixed order: an index into getPuzzleRess is the template number
 * that the template strip, the saved state and the photo editor's mirror use.
 */
public class LayoutPManager {
    /**
     * Created lazily by getSingletManager and kept for the life of the process; the list is filled
     * once in the constructor.
     */
    private static LayoutPManager manager = null;
    private List<PExtraRes> resList = new ArrayList<>();

    /**
     * The data classes in order of their photo count, and each class's templates in the order of
     * its methods.
     */
    private LayoutPManager() {
        // Indices 0-2 are the two-photo templates, 3-12 the six-photo ones and 13-19 the
        // thirteen-photo ones. Inserting or reordering entries shifts every stored template
        // number.
        resList.add(new PExtraRes("CLGFILE2_1", 2, CollageData2.CLGFILE2_1()));
        resList.add(new PExtraRes("CLGFILE2_3", 2, CollageData2.CLGFILE2_3()));
        resList.add(new PExtraRes("CLGFILE2_4", 2, CollageData2.CLGFILE2_4()));
        resList.add(new PExtraRes("CLGFILE6_1", 6, CollageData6.CLGFILE6_1()));
        resList.add(new PExtraRes("CLGFILE6_2", 6, CollageData6.CLGFILE6_2()));
        resList.add(new PExtraRes("CLGFILE6_3", 6, CollageData6.CLGFILE6_3()));
        resList.add(new PExtraRes("CLGFILE6_4", 6, CollageData6.CLGFILE6_4()));
        resList.add(new PExtraRes("CLGFILE6_5", 6, CollageData6.CLGFILE6_5()));
        resList.add(new PExtraRes("CLGFILE6_6", 6, CollageData6.CLGFILE6_6()));
        resList.add(new PExtraRes("CLGFILE6_7", 6, CollageData6.CLGFILE6_7()));
        resList.add(new PExtraRes("CLGFILE6_8", 6, CollageData6.CLGFILE6_8()));
        resList.add(new PExtraRes("CLGFILE6_9", 6, CollageData6.CLGFILE6_9()));
        resList.add(new PExtraRes("CLGFILE6_10", 6, CollageData6.CLGFILE6_10()));
        resList.add(new PExtraRes("CLGFILE13_1", 13, CollageData13.CLGFILE13_1()));
        resList.add(new PExtraRes("CLGFILE13_2", 13, CollageData13.CLGFILE13_2()));
        resList.add(new PExtraRes("CLGFILE13_3", 13, CollageData13.CLGFILE13_3()));
        resList.add(new PExtraRes("CLGFILE13_4", 13, CollageData13.CLGFILE13_4()));
        resList.add(new PExtraRes("CLGFILE13_5", 13, CollageData13.CLGFILE13_5()));
        resList.add(new PExtraRes("CLGFILE13_6", 13, CollageData13.CLGFILE13_6()));
        resList.add(new PExtraRes("CLGFILE13_7", 13, CollageData13.CLGFILE13_7()));
    }

    /**
     * The templates do not depend on the context; it is taken as the other managers take it.
     */
    public static LayoutPManager getSingletManager(Context context) {
        if (manager == null)
            manager = new LayoutPManager();
        return manager;
    }

    public List<PExtraRes> getPuzzleRess() {
        // Returns the live list, not a copy, so a caller that edits it changes the numbering for
        // everyone.
        return resList;
    }

    /**
     * The default template for a number of photos: the first one made for at least that many,
     * else the last one.
     */
    public int getTemplateNo(int imageCount) {
        // Relies on the list being ordered by photo count. For example, 3 photos skips indices 0-2
        // (count 2) and returns 3; 2 or fewer returns 0; 14 matches nothing and falls through to
        // 19.
        for (int i = 0; i < resList.size(); i++) {
            if (resList.get(i).getImageCount() >= imageCount) {
                return i;
            }
        }
        return resList.size() - 1;
    }
}
