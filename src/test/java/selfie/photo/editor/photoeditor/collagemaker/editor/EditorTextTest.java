/*
 * A single Robolectric flow through the editor's text tool. Text is added, changed through its
 * dialog both from the EDIT option and from a double tap, given a font, an opacity and a colour,
 * and then applied. `typeInDialog` works on whatever dialog Robolectric shows last, so every call
 * must follow the action that opens the text dialog. The final check blends the chosen colour over
 * the red photo by hand and looks for matching pixels on the text's row.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.TextEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.brush.ColorPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.text.FontPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.text.helper.TextAdapter;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.PHOTO;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.assertWholePicture;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.tapAt;

/**
 * Text stickers in the photo editor: add, edit by dialog and by double tap,
 * font, opacity, colour, apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {

    /** Types the text into the open text dialog, after checking what it showed, and presses OK. */
    static void typeInDialog(String shown, String text) {
        // The latest dialog shown is assumed to be the text dialog. Its first EditText is found by
        // searching the decor view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = findView(dialog.getWindow().getDecorView(), EditText.class, null);
        assertEquals(shown, edit.getText().toString());
        edit.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    @Test
    public void textIsAddedEditedStyledAndApplied() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", PHOTO));
        tapTool(editor, BottomEnum.TEXT);
        // Picking the text tool switches the editor to mode 5.
        assertEquals(5, editor.mode);
        View options = editor.getView().findViewById(R.id.text_option);
        StickerView stickerView = editor.stickerView;

        tapItem(options, TextAdapter.class, t -> t.mode == TextEnum.ADD);
        // ADD creates a TextSticker, selects it, and fills it with the click_edit placeholder.
        TextSticker text = (TextSticker) stickerView.getCurrentSticker();
        assertEquals(activity.getString(R.string.click_edit), text.getText());

        tapItem(options, TextAdapter.class, t -> t.mode == TextEnum.EDIT);
        typeInDialog(activity.getString(R.string.click_edit), "Hello");
        assertEquals("Hello", text.getText());

        // a double tap on the text opens the same dialog
        PointF center = text.getMappedCenter();
        // Two quick taps on the selected text's centre count as a double tap, which opens the same
        // dialog already showing "Hello".
        tapAt(stickerView, center.x, center.y);
        tapAt(stickerView, center.x, center.y);
        typeInDialog("Hello", "HHHH");
        assertEquals("HHHH", text.getText());
        // Editing changes the existing sticker in place; it adds no new one.
        assertEquals(1, stickerView.getStickerCount());

        // A snapshot is taken before the font change. Any font that changes the rendering makes
        // the two drawings differ.
        Bitmap before = BitmapUtils.get(stickerView);
        tapItem(options, TextAdapter.class, t -> t.mode == TextEnum.FONT);
        RecyclerView list = editor.getView().findViewById(R.id.color_items);
        tapItem(list, FontPickerModel.class, f -> true);
        assertFalse(before.sameAs(BitmapUtils.get(stickerView)));

        // opacity first, then a colour: the colour keeps the opacity
        tapItem(options, TextAdapter.class, t -> t.mode == TextEnum.OPACITY);
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.text_id).getVisibility());
        ((SeekBar) editor.getView().findViewById(R.id.text_opacity)).setProgress(128);
        tapItem(options, TextAdapter.class, t -> t.mode == TextEnum.COLOR);
        // The colour is read from list item 19 rather than written out, so the blend check follows
        // whatever colour that item holds.
        int green = ((ColorPickerModel) ((FastAdapter<?>) list.getAdapter()).getItem(19)).color;
        tapItem(list, ColorPickerModel.class, c -> c.color == green);

        tapItem(options, TextAdapter.class, t -> t.mode == TextEnum.OPACITY);         // the panel open at apply
        Bitmap photo = editor.getMainBit();
        press(editor, R.id.apply);
        Bitmap applied = editor.getMainBit();
        assertNotSame(photo, applied);
        assertEquals(0, stickerView.getStickerCount());
        // glyph pixels: the green laid at about half opacity over the red photo
        int expected = Color.rgb((Color.red(green) + 255) / 2, Color.green(green) / 2, Color.blue(green) / 2);
        int found = 0;
        for (int x = 0; x < applied.getWidth(); x++) {
            int pixel = applied.getPixel(x, (int) center.y);
            // A pixel counts when the sum of its three channel differences is under 16. The row
            // scanned is the text's centre row, which applying leaves at the same height.
            if (Math.abs(Color.red(pixel) - Color.red(expected)) + Math.abs(Color.green(pixel) - Color.green(expected))
                    + Math.abs(Color.blue(pixel) - Color.blue(expected)) < 16) {
                found++;
            }
        }
        assertTrue("no half-green text pixels", found > 3);
        // Photos made by `addPhoto` come out in a 1.5 aspect ratio, and the applied picture must
        // keep it with no blank side bands.
        assertWholePicture(applied, 1.5f, PHOTO);
    }
}
