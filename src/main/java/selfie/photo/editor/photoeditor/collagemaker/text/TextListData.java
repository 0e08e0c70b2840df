/*
 * Builds the text panel's option items, one TextAdapter per TextEnum mode. Each call makes a new
 * list, so a caller can change its list without affecting any other caller.
 */
package selfie.photo.editor.photoeditor.collagemaker.text;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.TextEnum;
import selfie.photo.editor.photoeditor.collagemaker.text.helper.TextAdapter;

public class TextListData {

    /**
     * Returns a new list of the text options, in display order.
     */
    public static List<TextAdapter> createOptionList() {
        List<TextAdapter> optionList = new ArrayList<>();
        optionList.add(new TextAdapter(TextEnum.ADD));
        optionList.add(new TextAdapter(TextEnum.EDIT));
        optionList.add(new TextAdapter(TextEnum.FONT));
        optionList.add(new TextAdapter(TextEnum.COLOR));
        optionList.add(new TextAdapter(TextEnum.OPACITY));
        return optionList;
    }
}
