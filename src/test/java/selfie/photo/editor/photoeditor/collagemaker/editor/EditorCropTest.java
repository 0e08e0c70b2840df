/*
 * Drives the editor's crop and rotate panels through the UI, and checks the CropIwaView frame
 * rules directly on a bare view. Each UI test starts the home activity, adds a picture, opens the
 * editor on it, taps a bottom tool, works the panel and presses apply or cancel. It then reads the
 * editor's main bitmap, the visibility of its views and numberOfOperations. The two helpers at the
 * end run a real crop into a new empty file and decode it. Frame sizes are therefore checked in
 * picture pixels, not screen pixels.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.crop.AspectRatio;
import selfie.photo.editor.photoeditor.collagemaker.crop.CropIwaView;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.CropIwaSaveConfig;
import selfie.photo.editor.photoeditor.collagemaker.data.CropGallery;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Crop (mode 1) with a ratio or free, and rotate / flip / mirror (mode 4); apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCropTest {

    @Test
    public void cropWithRatioThenFreeChangesTheSize() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        String path = AppTestSupport.addPhoto("T", "y", Color.YELLOW);
        PhotoEditFragment editor = openEditor(activity, path);
        // Kept so that assertSame can show that applying with no ratio chosen leaves the very same
        // bitmap object, with nothing copied or counted.
        Bitmap original = editor.getMainBit();
        tapTool(editor, BottomEnum.CROP);                    // no ratio chosen: apply only closes
        press(editor, R.id.apply);
        assertSame(original, editor.getMainBit());
        assertEquals(View.GONE, editor.cropView.getVisibility());

        tapTool(editor, BottomEnum.CROP);
        RecyclerView ratios = editor.getView().findViewById(R.id.thumbnails);
        ratios.scrollToPosition(3);                          // the row has no click of its own: its preview does
        // The scroll is laid out only after the frames run; before that,
        // findViewHolderForAdapterPosition(3) returns null for a holder that is not yet bound.
        frames();
        ratios.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.aspect_ratio_preview).performClick();
        press(editor, R.id.apply);                           // 1:1 of 300x200
        tapTool(editor, BottomEnum.ADJUST);                  // the crop panel is replaced at once
        press(editor, R.id.cancel);
        // The largest 1:1 square inside 300x200 is limited by the height, so both sides are 200;
        // exactly one applied operation is counted.
        assertEquals(200, editor.getMainBit().getWidth());
        assertEquals(200, editor.getMainBit().getHeight());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        Bitmap square = editor.getMainBit();                 // free: the corner dragged half way left
        tapTool(editor, BottomEnum.CROP);
        editor.getView().findViewById(R.id.custom).performClick();
        View crop = editor.cropView;
        // The test takes the square frame to be centred in the crop view with a side equal to the
        // view's shorter side. Its bottom-right corner is then ((w+side)/2, (h+side)/2); a 600x400
        // view gives side 400 and a corner at (500, 400).
        float side = Math.min(crop.getWidth(), crop.getHeight());
        float right = (crop.getWidth() + side) / 2f, bottom = (crop.getHeight() + side) / 2f;
        // The stroke starts 2 px inside the corner so that it grabs the corner handle. Moving it
        // left by half the side in free mode halves the width only, so 200x200 becomes about
        // 100x200.
        stroke(crop, right - 2, bottom - 2, right - side / 2, bottom);
        press(editor, R.id.apply);
        // The free crop replaces the main bitmap later, so the test polls until it differs from
        // the square.
        waitUntil("the free crop", () -> editor.getMainBit() != square);
        // The 2 px tolerance absorbs rounding when the screen frame is mapped back to picture
        // pixels.
        assertEquals(100, editor.getMainBit().getWidth(), 2);
        assertEquals(200, editor.getMainBit().getHeight(), 2);
        assertNear(Color.YELLOW, editor.getMainBit().getPixel(50, 100));
    }

    @Test
    public void flipMirrorRotateThenApply() throws Exception {
        // A 300x200 white picture whose top-left quarter (x 0..149, y 0..99) is red, so each
        // transform moves the red to a known quarter.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas corner = new Canvas(photo);
        corner.clipRect(0, 0, 150, 100);
        corner.drawColor(Color.RED);                         // red top-left quarter
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), addPicture(photo));
        View options = editor.getView().findViewById(R.id.edit_mode);
        tapTool(editor, BottomEnum.ROTATE);
        tap(options, 0);                                     // FLIP: red to the bottom left
        // (75, 150) is the centre of the bottom-left quarter and (75, 50) the centre of the
        // top-left quarter.
        assertNear(Color.RED, shownBitmap(editor.mainImage).getPixel(75, 150));
        assertNear(Color.WHITE, shownBitmap(editor.mainImage).getPixel(75, 50));
        tap(options, 1);                                     // MIRROR: to the bottom right
        assertNear(Color.RED, shownBitmap(editor.mainImage).getPixel(225, 150));
        assertNear(Color.WHITE, shownBitmap(editor.mainImage).getPixel(75, 150));
        tap(options, 2);                                     // ROTATE 90 clockwise: bottom left, upright
        // Clockwise rotation maps (x, y) to (199 - y, x). The red bottom-right quarter after the
        // mirror (x 150..299, y 100..199) lands at x 0..99, y 150..299, whose centre is (50, 225).
        Bitmap shown = shownBitmap(editor.mainImage);
        assertArrayEquals(new int[]{200, 300}, new int[]{shown.getWidth(), shown.getHeight()});
        assertNear(Color.RED, shown.getPixel(50, 225));
        assertNear(Color.WHITE, shown.getPixel(150, 225));
        // Flip, mirror and rotate only change the shown bitmap; nothing is counted until apply,
        // which adopts that same shown bitmap as the main one.
        assertEquals(0, editor.numberOfOperations);
        press(editor, R.id.apply);
        assertSame(shown, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
    }

    /**
     * The frame is the largest of its ratio in the picture; a corner drag keeps the ratio unless
     * the crop is free; a moved frame stops at the picture's edge; crop writes what is under it.
     */
    @Test
    public void cropFrameRatioRule() throws Exception {
        // The picture is blue for x below 150 and red from 150 on, so a crop's left part shows
        // where that boundary fell.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas half = new Canvas(photo);
        half.clipRect(150, 0, 300, 200);
        half.drawColor(Color.RED);                           // blue left half, red right half
        CropIwaView view = new CropIwaView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 600, 600);                         // picture at 600x400, y 100..500
        view.setImageUri(Uri.parse("file://" + addPicture(photo)));
        // The largest 3:4 frame in the 600x400 shown picture is 300x400, with its top-left at
        // (150, 100); at scale 2 that is 150x200 in the picture.
        view.configureOverlay().setAspectRatio(new AspectRatio(3, 4)).apply();
        assertArrayEquals(new int[]{150, 200}, cropSize(view));  // 300x400 on screen
        // The bottom-right corner at (450, 500) is dragged to (375, 300). With the ratio fixed,
        // the frame ends up 150x200 on screen, which is 75x100 in the picture.
        stroke(view, 450, 500, 375, 300);                    // fixed: 150x200 on screen
        assertArrayEquals(new int[]{75, 100}, cropSize(view));
        view.configureOverlay().setDynamicCrop(true).apply();
        // Setting the ratio again resets the frame to the largest 3:4 one, which is why the next
        // stroke can again start at the corner (450, 500).
        view.configureOverlay().setAspectRatio(new AspectRatio(3, 4)).apply();
        stroke(view, 450, 500, 550, 300);                    // free: 400x200 on screen
        assertArrayEquals(new int[]{200, 100}, cropSize(view));
        // A drag from inside the frame moves it by up to 600 px, but it stops at the right edge, x
        // 600. The 400-wide frame then covers screen x 200..600, which is picture x 100..299, so
        // output x 0..49 is blue and x 50..199 is red.
        stroke(view, 300, 200, 900, 200);                    // stops at the right edge: x 100..299
        Bitmap out = cropBitmap(view);
        assertEquals(200, out.getWidth());
        assertNear(Color.BLUE, out.getPixel(45, 50));
        assertNear(Color.RED, out.getPixel(55, 50));
        assertNear(Color.RED, out.getPixel(199, 50));
    }

    /**
     * Crops into a new empty file and decodes it back. decodeFile returns null if nothing readable
     * was written, and callers would then throw on the result.
     */
    private static Bitmap cropBitmap(CropIwaView view) {
        Uri dst = CropGallery.createNewEmptyFile();
        view.crop(new CropIwaSaveConfig.Builder(dst).build());
        return BitmapFactory.decodeFile(dst.getPath());
    }

    /**
     * Returns {width, height} of a real crop, in picture pixels.
     */
    private static int[] cropSize(CropIwaView view) {
        Bitmap b = cropBitmap(view);
        return new int[]{b.getWidth(), b.getHeight()};
    }
}
