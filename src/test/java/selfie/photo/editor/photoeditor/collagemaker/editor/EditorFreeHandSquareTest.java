/*
 * Covers two tools that build the picture from layers. The free-hand cut-out traces a shape on the
 * photo and places it as a sticker on a chosen background. The square tool centres the photo on a
 * square background and adds stickers and text. Tests step through the option strips with tapItem,
 * answer the pickers through Robolectric's ShadowActivity results, then press apply and sample
 * pixels of the merged main bitmap. PHOTO and assertWholePicture are shared with the sticker
 * tests.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.FreeHandEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.AlbumActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGImageAdapterMode;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.libs.GraphImageView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.view.FreeHandCropView;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.FreeHandAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.PHOTO;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.assertWholePicture;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorTextTest.typeInDialog;

/**
 * The free-hand cut-out onto a chosen background, and the square tool.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFreeHandSquareTest {

    /**
     * The colour expected at the corner of the first flower background, checked with assertNear.
     */
    static final int FLOWERS = Color.rgb(251, 228, 236);

    /** Traces a closed rectangle with one finger. */
    static void trace(View view, float left, float top, float right, float bottom) {
        // Every event shares one down time, so the view sees a single gesture. The up event
        // returns to the starting point, which closes the outline; frames() then lets the view
        // react.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, left, top);
        touch(view, down, MotionEvent.ACTION_MOVE, right, top);
        touch(view, down, MotionEvent.ACTION_MOVE, right, bottom);
        touch(view, down, MotionEvent.ACTION_MOVE, left, bottom);
        touch(view, down, MotionEvent.ACTION_UP, left, top);
        frames();
    }

    @Test
    public void freeHandCutOutGoesOntoAChosenBackground() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", PHOTO));
        // the very first tap only shows the tip
        tapTool(editor, BottomEnum.FREEHAND);
        // The first tap shows the tip popup and adds no crop view yet.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ViewGroup containers = editor.getView().findViewById(R.id.containers);
        assertEquals(0, containers.getChildCount());
        tapTool(editor, BottomEnum.FREEHAND);
        // The second tap enters mode 8 and puts a FreeHandCropView as the first child of
        // containers.
        assertEquals(8, editor.mode);
        FreeHandCropView cropView = (FreeHandCropView) containers.getChildAt(0);

        // Traces a rectangle over the middle 40% of each side of the crop view.
        trace(cropView, cropView.getWidth() * 0.3f, cropView.getHeight() * 0.3f, cropView.getWidth() * 0.7f, cropView.getHeight() * 0.7f);
        // Closing the outline opens a confirmation dialog; its positive button turns the cut into
        // one sticker.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.free_hand_crop_message), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        StickerView stickerView = editor.stickerView;
        assertEquals(1, stickerView.getStickerCount());
        Bitmap cut = FreeHandCropView.getBitmapFromMemCache();
        // The cut, read from FreeHandCropView's static cache, spans 40% of the photo's width,
        // within 3 px. This shows the traced view coordinates were mapped to picture pixels.
        assertEquals(editor.getMainBit().getWidth() * 0.4f, cut.getWidth(), 3f);

        View options = editor.getView().findViewById(R.id.gb_option);
        View list = editor.getView().findViewById(R.id.color_items);
        GraphImageView background = editor.getView().findViewById(R.id.sticker_image);
        tapItem(options, FreeHandAdapter.class, f -> f.mode == FreeHandEnum.BGCOLOR);
        tapItem(list, BGImageAdapterMode.class, b -> true);
        // The first colour item paints the background white.
        assertEquals(Color.WHITE, background.getImageBitmap().getPixel(5, 5));

        // the gallery image comes back from the system picker (request 101)
        tapItem(options, FreeHandAdapter.class, f -> f.mode == FreeHandEnum.BGIMAGE);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        String green = AppTestSupport.addPhoto("Pictures", "green", Color.GREEN);
        // Kept so that the replacement can be detected by identity after the picker result.
        Bitmap white = background.getImageBitmap();
        // Answers the chooser with the green file's URI, as the picker would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(green))));
        frames();
        // (Robolectric's MediaStore.Images.Media.getBitmap gives a blank bitmap, not the file's pixels)
        assertNotSame(white, background.getImageBitmap());

        tapItem(options, FreeHandAdapter.class, f -> f.mode == FreeHandEnum.FLOWER);
        tapItem(list, BGImageAdapterMode.class, b -> true);
        frames();
        assertNear(FLOWERS, background.getImageBitmap().getPixel(5, 5));

        // Captured before apply, because apply removes every sticker.
        PointF center = stickerView.getCurrentSticker().getMappedCenter();
        press(editor, R.id.apply);
        Bitmap result = editor.getMainBit();
        assertWholePicture(result, 1f, FLOWERS);
        // The sticker view is centred horizontally in the result, so half the width difference is
        // added to x, and y is kept. For example, a 1000-wide result and an 800-wide sticker view
        // shift x by 100.
        assertNear(PHOTO, result.getPixel((int) center.x + (result.getWidth() - stickerView.getWidth()) / 2, (int) center.y));
        assertEquals(0, stickerView.getStickerCount());
        // Apply also takes the crop view out of containers.
        assertEquals(0, containers.getChildCount());
    }

    @Test
    public void squarePutsThePhotoOnABlurredOrChosenBackgroundWithStickersAndText() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", PHOTO));
        tapTool(editor, BottomEnum.SQUARE);
        assertEquals(10, editor.mode);
        View square = editor.getView().findViewById(R.id.squareBackground);
        assertEquals(View.VISIBLE, square.getVisibility());
        // Mode 10 shows a square background whose width equals its height.
        assertEquals(square.getWidth(), square.getHeight());
        View options = editor.getView().findViewById(R.id.gb_option);
        View list = editor.getView().findViewById(R.id.color_items);

        // blur: the radius slider, dragged, blurs the background anew
        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.BLUR);
        SeekBar blur = editor.getView().findViewById(R.id.blur);
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.blur_id).getVisibility());
        // Kept to compare after the slider stroke; a new background object shows the blur was
        // redone at the new radius.
        Object blurred = square.getBackground();
        stroke(blur, blur.getWidth() / 2f, blur.getHeight() / 2f, blur.getWidth() / 10f, blur.getHeight() / 2f);
        assertNotEquals(blurred, square.getBackground());

        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.COLOR);
        tapItem(list, BGImageAdapterMode.class, b -> b.getMode() == BGenum.COLOR);
        // The first colour item makes the background white, which the gallery wait below relies
        // on.
        assertEquals(Color.WHITE, ((BitmapDrawable) square.getBackground()).getBitmap().getPixel(1, 1));

        // a gallery image from the album (request 2001)
        String green = AppTestSupport.addPhoto("Pictures", "green", Color.GREEN);
        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.GALLERY);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<SelectedItem> picked = new ArrayList<>();
        picked.add(new SelectedItem(green));
        // The album's reply carries the chosen paths as SelectedItem entries under "images".
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        // The background is done once it is no longer a white BitmapDrawable.
        waitUntil("the gallery background", () -> !(square.getBackground() instanceof BitmapDrawable)
                || ((BitmapDrawable) square.getBackground()).getBitmap().getPixel(1, 1) != Color.WHITE);

        StickerView stickers = editor.getView().findViewById(R.id.sticker_square);
        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.STICKERS);
        tapItem(list, BGImageAdapterMode.class, b -> true);
        // The first sticker item adds exactly one sticker.
        assertEquals(1, stickers.getStickerCount());
        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.TEXT);
        typeInDialog("", "Square");
        assertEquals(2, stickers.getStickerCount());
        assertEquals("Square", ((TextSticker) stickers.getCurrentSticker()).getText());
        // Both stickers start at the same centre. Dragging the current text sticker down a third
        // of the square uncovers the other sticker at this point; textRow is where the text ends
        // up.
        PointF emoticon = stickers.getCurrentSticker().getMappedCenter();
        stroke(stickers, emoticon.x, emoticon.y, emoticon.x, emoticon.y + square.getHeight() / 3f);
        int textRow = (int) stickers.getCurrentSticker().getMappedCenter().y;

        press(editor, R.id.apply);
        Bitmap result = editor.getMainBit();
        assertEquals(result.getWidth(), result.getHeight());
        assertNear(Color.GREEN, result.getPixel(3, 3));
        // Counts pixels on the text row whose blue is more than twice both red and green; more
        // than 3 such pixels show the text was drawn into the result.
        int blueText = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            int pixel = result.getPixel(x, textRow);
            blueText += Color.blue(pixel) > 2 * Math.max(Color.red(pixel), Color.green(pixel)) ? 1 : 0;
        }
        assertTrue(blueText > 3);
        assertNear(Color.rgb(255, 202, 40), result.getPixel((int) emoticon.x, (int) emoticon.y));
        // The left edge at mid-height is photo, so the photo spans the square's full width.
        assertNear(PHOTO, result.getPixel(3, result.getHeight() / 2));
        // Apply clears the square's stickers, so they do not come back the next time the square
        // tool is used.
        assertEquals(0, stickers.getStickerCount());                         // not there again at the next square
    }
}
