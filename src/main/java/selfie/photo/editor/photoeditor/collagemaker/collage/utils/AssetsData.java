/*
 * Builds the preset lists for the editor's pickers: background and sticker images, solid colours,
 * overlay blend modes, look groups with their rule strings, and mirror layouts. Image lists share
 * one helper that derives labels and asset paths from a folder, prefix and count. Look lists pair
 * each rule string with a preview bitmap.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.adapter.LooksAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.MirrorAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.OverlayAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGImageAdapterMode;

/**
 * The option lists that come with the app. Images are paths inside assets/; every call returns
 * new items, so a list can be selected and changed freely.
 */
public class AssetsData {

    /**
     * Numbers items from 1 to count. The label gets the number appended, and the path is
     * folder/prefix_NN.ext with NN zero-padded to two digits. For example, getBGFlower item 3 is
     * labelled "Flower 3" with path backgrounds/flowers/flowers_03.jpg.
     */
    private static ArrayList<BGImageAdapterMode> images(String label, String folder, String prefix, int count, BGenum type) {
        ArrayList<BGImageAdapterMode> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(new BGImageAdapterMode(label + i,
                    String.format("%s/%s_%02d.%s", folder, prefix, i, type == BGenum.STICKERS ? "png" : "jpg"), type));
        }
        return list;
    }

    public static ArrayList<BGImageAdapterMode> getBGFlower() {
        // Each count must match the files in its folder, since a larger count lists paths that
        // have no file behind them.
        return images("Flower ", "backgrounds/flowers", "flowers", 7, BGenum.FLOWER);
    }

    public static ArrayList<BGImageAdapterMode> getBGArt() {
        return images("Art ", "backgrounds/art", "art", 5, BGenum.ART);
    }

    public static ArrayList<BGImageAdapterMode> getBGNight() {
        return images("Night ", "backgrounds/night", "night", 5, BGenum.NIGHT);
    }

    public static ArrayList<BGImageAdapterMode> getBGNature() {
        return images("Nature ", "backgrounds/nature", "nature", 5, BGenum.NATURE);
    }

    public static ArrayList<BGImageAdapterMode> getBGLight() {
        return images("Light ", "backgrounds/light", "light", 5, BGenum.LIGHT);
    }

    public static ArrayList<BGImageAdapterMode> getBGInterior() {
        return images("Interior ", "backgrounds/interior", "interior", 5, BGenum.INTERIOR);
    }

    /**
     * Soft backgrounds for collage templates that have no image background of their own.
     */
    public static ArrayList<BGImageAdapterMode> getBlurBG() {
        // The labels here are just B1 to B3, with no space after the prefix.
        return images("B", "backgrounds/blur", "blur", 3, BGenum.BLUR);
    }

    /**
     * Transparent PNGs, added as stickers on the square tool.
     */
    public static ArrayList<BGImageAdapterMode> getBGEmoticons() {
        return images("Emoticon ", "emoticons", "emoticon", 5, BGenum.STICKERS);
    }

    public static ArrayList<BGImageAdapterMode> getBGColor() {
        // Solid colours carry an int colour instead of a path. Color.parseColor turns each
        // six-digit #RRGGBB string into an opaque colour.
        ArrayList<BGImageAdapterMode> list = new ArrayList<>();
        list.add(new BGImageAdapterMode("White", Color.WHITE));
        list.add(new BGImageAdapterMode("Black", Color.BLACK));
        list.add(new BGImageAdapterMode("Red", Color.parseColor("#E53935")));
        list.add(new BGImageAdapterMode("Orange", Color.parseColor("#FB8C00")));
        list.add(new BGImageAdapterMode("Yellow", Color.parseColor("#FDD835")));
        list.add(new BGImageAdapterMode("Green", Color.parseColor("#43A047")));
        list.add(new BGImageAdapterMode("Blue", Color.parseColor("#1E88E5")));
        list.add(new BGImageAdapterMode("Purple", Color.parseColor("#8E24AA")));
        list.add(new BGImageAdapterMode("Pink", Color.parseColor("#EC407A")));
        list.add(new BGImageAdapterMode("Grey", Color.parseColor("#757575")));
        return list;
    }

    /**
     * Overlay blend types; layouttype is the blend BrushDrawingView.setOverlayType takes (0 normal,
     * 1 multiply, 2 screen, 3 overlay, 4 darken, 5 lighten, 6 add).
     */
    public static ArrayList<OverlayAdapter> getBGType() {
        // Each item's position in the list equals its blend number, 0 to 6, so an index and a
        // layouttype are interchangeable here.
        ArrayList<OverlayAdapter> list = new ArrayList<>();
        list.add(new OverlayAdapter("Normal", 0));
        list.add(new OverlayAdapter("Multiply", 1));
        list.add(new OverlayAdapter("Screen", 2));
        list.add(new OverlayAdapter("Overlay", 3));
        list.add(new OverlayAdapter("Darken", 4));
        list.add(new OverlayAdapter("Lighten", 5));
        list.add(new OverlayAdapter("Add", 6));
        return list;
    }

    /**
     * The look groups; layouttype 1..7 picks getLooks1..getLooks7.
     */
    public static ArrayList<OverlayAdapter> getAllFilters() {
        // Numbering starts at 1 here, so a layouttype is the position plus one, unlike getBGType.
        ArrayList<OverlayAdapter> list = new ArrayList<>();
        list.add(new OverlayAdapter("Bright", 1));
        list.add(new OverlayAdapter("Contrast", 2));
        list.add(new OverlayAdapter("Vivid", 3));
        list.add(new OverlayAdapter("Mono", 4));
        list.add(new OverlayAdapter("Warm", 5));
        list.add(new OverlayAdapter("Cool", 6));
        list.add(new OverlayAdapter("Soft", 7));
        return list;
    }

    /**
     * One LooksAdapter per CGE rule string, each previewed on the given bitmap.
     */
    private static ArrayList<LooksAdapter> looks(Bitmap bitmap, String... configs) {
        // Passes the same bitmap reference to every item and copies nothing itself.
        ArrayList<LooksAdapter> list = new ArrayList<>();
        for (String config : configs) {
            list.add(new LooksAdapter(config, bitmap));
        }
        return list;
    }

    public static ArrayList<LooksAdapter> getLooks1(Bitmap bitmap) {
        // One rule string may chain several @ commands into a single look; the third item, for
        // instance, pairs brightness 0.3 with contrast 1.1.
        return looks(bitmap,
                "@adjust brightness 0.1",
                "@adjust brightness 0.2",
                "@adjust brightness 0.3 @adjust contrast 1.1",
                "@adjust exposure 0.5");
    }

    public static ArrayList<LooksAdapter> getLooks2(Bitmap bitmap) {
        return looks(bitmap,
                "@adjust contrast 1.3",
                "@adjust contrast 1.6",
                "@adjust contrast 0.7",
                "@adjust contrast 1.4 @adjust saturation 1.2");
    }

    public static ArrayList<LooksAdapter> getLooks3(Bitmap bitmap) {
        return looks(bitmap,
                "@adjust saturation 1.4",
                "@adjust saturation 1.8",
                "@adjust saturation 1.5 @adjust contrast 1.2",
                "@adjust saturation 1.3 @adjust brightness 0.1");
    }

    public static ArrayList<LooksAdapter> getLooks4(Bitmap bitmap) {
        // Three of the four rules set saturation 0 and differ only in the adjustment chained after
        // it.
        return looks(bitmap,
                "@adjust saturation 0",
                "@adjust saturation 0 @adjust contrast 1.4",
                "@adjust saturation 0 @adjust brightness 0.15",
                "@adjust saturation 0.3");
    }

    public static ArrayList<LooksAdapter> getLooks5(Bitmap bitmap) {
        // getLooks5 and getLooks6 use matching whitebalance rules with the sign of the first value
        // flipped, e.g. 0.3 here and -0.3 there.
        return looks(bitmap,
                "@adjust whitebalance 0.3 1",
                "@adjust whitebalance 0.5 1",
                "@adjust whitebalance 0.3 1 @adjust saturation 1.2",
                "@adjust whitebalance 0.4 1 @adjust brightness 0.1");
    }

    public static ArrayList<LooksAdapter> getLooks6(Bitmap bitmap) {
        return looks(bitmap,
                "@adjust whitebalance -0.3 1",
                "@adjust whitebalance -0.5 1",
                "@adjust whitebalance -0.3 1 @adjust saturation 0.8",
                "@adjust whitebalance -0.4 1 @adjust contrast 1.2");
    }

    public static ArrayList<LooksAdapter> getLooks7(Bitmap bitmap) {
        // The last group mixes kinds: besides @adjust rules, it has the only @vignette rule and a
        // sharpen rule.
        return looks(bitmap,
                "@adjust contrast 0.8 @adjust brightness 0.1",
                "@adjust saturation 0.6 @adjust contrast 0.8",
                "@vignette 0.1 0.8",
                "@adjust sharpen 1");
    }

    /**
     * Mirror layouts. layouttype is the index of a collage template in
     * LayoutPManager.getPuzzleRess() (the first three are the two-cell templates) and frames its
     * number of cells, each of which gets the photo.
     */
    public static ArrayList<MirrorAdapter> getMirrorType() {
        ArrayList<MirrorAdapter> list = new ArrayList<>();
        // The values 0, 1 and 2 match the three CollageData2 entries at the head of
        // LayoutPManager's list, and the final 2 is their photo count. Reordering that list points
        // these items at other templates.
        list.add(new MirrorAdapter("Mirror 1", "mirror/mirror_01.png", 0, 2));
        list.add(new MirrorAdapter("Mirror 2", "mirror/mirror_02.png", 1, 2));
        list.add(new MirrorAdapter("Mirror 3", "mirror/mirror_03.png", 2, 2));
        return list;
    }
}
