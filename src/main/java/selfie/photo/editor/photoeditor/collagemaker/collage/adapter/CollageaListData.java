/*
 * Supplies the editor's option strip as CollageAdapter items, one for each CollageOptionEnum value
 * it uses.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.adapter;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageOptionEnum;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageAdapter;

/**
 * The flip, mirror and rotate options of the single-photo editor, in display order.
 */
public class CollageaListData {

    /**
     * A new list is built on each call, so a caller may change it without affecting later callers.
     */
    public static ArrayList<CollageAdapter> createOptionList() {
        ArrayList<CollageAdapter> optionModeList = new ArrayList<>();
        optionModeList.add(new CollageAdapter(CollageOptionEnum.FLIP));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.MIRROR));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.ROTATE));
        return optionModeList;
    }
}
