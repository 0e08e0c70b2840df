/*
 * Builds the fixed option lists for the brush, blur and free-hand menus and for the bottom tool
 * bar. Each list wraps one enum value per entry in an adapter or mode object, in a set order. It
 * also offers range(), a linear mapping from a 0 to 100 value onto a float interval. No method
 * keeps state, so every call returns a new, independent list.
 */
package selfie.photo.editor.photoeditor.collagemaker.data;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.Enum.BlurEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BrushEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.FreeHandEnum;
import selfie.photo.editor.photoeditor.collagemaker.adapter.BottomMode;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.BlurOptAdapter;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.BrushOptAdapter;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.FreeHandAdapter;

public class GalleryData {

    /**
     * The raw list is returned through an unchecked conversion. If an element is not a
     * BrushOptAdapter, the ClassCastException appears only when a caller reads that element as
     * one.
     */
    public static ArrayList<BrushOptAdapter> getBrushItem(){
        // raw list: withSelectable() does not necessarily return BrushOptAdapter
        ArrayList brushOpt = new ArrayList<>();
        brushOpt.add(new BrushOptAdapter(BrushEnum.PENCIL));
        brushOpt.add(new BrushOptAdapter(BrushEnum.ERASER));
        brushOpt.add(new BrushOptAdapter(BrushEnum.COLOR));
        // Only this fourth entry goes through withSelectable(false); the other three are added
        // without that call.
        brushOpt.add(new BrushOptAdapter(BrushEnum.SIZE).withSelectable(false));
        return brushOpt;
    }

    public static ArrayList<BlurOptAdapter> getBlurItem(){
        ArrayList<BlurOptAdapter> blurOpt = new ArrayList<>();
        blurOpt.add(new BlurOptAdapter(BlurEnum.BRUSH));
        blurOpt.add(new BlurOptAdapter(BlurEnum.CIRCULAR));
        blurOpt.add(new BlurOptAdapter(BlurEnum.SIZE));
        return blurOpt;
    }

    public static ArrayList<FreeHandAdapter> getFreeHandItem(){
        ArrayList<FreeHandAdapter> freeHandItem = new ArrayList<>();
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.BGCOLOR));
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.BGIMAGE));
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.FLOWER));
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.ART));
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.NIGHT));
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.INTERIOR));
        freeHandItem.add(new FreeHandAdapter(FreeHandEnum.NATURE));
        return freeHandItem;
    }
    /**
     * The order of the add calls sets the list order: FILTER is at index 0 and OVERLAY at index
     * 12, 13 entries in all.
     */
    public static ArrayList<BottomMode> createBottomOptionList(){
        ArrayList<BottomMode> optionList = new ArrayList<>();
        optionList.add(new BottomMode(BottomEnum.FILTER));
        optionList.add(new BottomMode(BottomEnum.LOOKS));
        optionList.add(new BottomMode(BottomEnum.STICKER));
        optionList.add(new BottomMode(BottomEnum.BRUSH));
        optionList.add(new BottomMode(BottomEnum.TEXT));
        optionList.add(new BottomMode(BottomEnum.ADJUST));
        optionList.add(new BottomMode(BottomEnum.ROTATE));
        optionList.add(new BottomMode(BottomEnum.CROP));
        optionList.add(new BottomMode(BottomEnum.BLUR));
        optionList.add(new BottomMode(BottomEnum.FREEHAND));
        optionList.add(new BottomMode(BottomEnum.SQUARE));
        optionList.add(new BottomMode(BottomEnum.MIRROR));
        optionList.add(new BottomMode(BottomEnum.OVERLAY));
        return optionList;
    }

    /**
     * Maps a percentage linearly onto start..end: 0 gives start and 100 gives end. With value 25,
     * start 0 and end 8, the result is 0 + 8*25/100 = 2.0. The value is not clamped, so 150 with
     * the same bounds gives 12.0. If start exceeds end, the scale falls instead of rising.
     */
    public  static float range(int value, float start, float end) {
        return start+(end-start)*value/100.0f;
    }
}
