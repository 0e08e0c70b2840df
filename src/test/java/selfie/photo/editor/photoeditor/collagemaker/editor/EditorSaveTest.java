/*
 * Robolectric tests that drive the photo editor inside MainActivity: a whole edit is committed,
 * compared, stepped through undo and redo, saved, and left. The helpers come from AppTestSupport
 * and EditorOpenTest, and both tests build on `rotate` to make an edit. History is checked by
 * bitmap identity: each undo or redo must give back the very Bitmap object held before, not just
 * an equal picture. The save test follows one order on purpose: a save with no edit, then an edit,
 * then back with the save still pending, then the real save, then back once saved.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageOptionEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.dialog.FullScreenDialogFragment;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.PHOTO;

/**
 * Compare, undo/redo of whole edits, save with its dialog, and leaving the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {

    /** One whole edit: ROTATE, a quarter turn, apply. */
    static void rotate(PhotoEditFragment editor) {
        // ROTATE picks the tool, and tapping the ROTATE option in the edit_mode list stages the
        // turn. Without the apply press nothing is committed, and neither the history nor the
        // bitmap would change.
        tapTool(editor, BottomEnum.ROTATE);
        tapItem(editor.getView().findViewById(R.id.edit_mode), CollageAdapter.class, c -> c.mode == CollageOptionEnum.ROTATE);
        press(editor, R.id.apply);
    }

    /**
     * Returns the first attached FullScreenDialogFragment, or null while none is attached yet. The
     * null is what lets `waitUntil` use it as a polling condition.
     */
    static FullScreenDialogFragment saveDialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FullScreenDialogFragment) {
                return (FullScreenDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void compareShowsTheOriginalAndUndoRedoStepThroughEdits() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", PHOTO));
        // Kept as a reference so later `assertSame` checks can prove that undo hands back this
        // exact object.
        Bitmap original = editor.getMainBit();
        ViewGroup panel = editor.getView().findViewById(R.id.redo_undo_panel);
        // The undo/redo panel stays hidden until there is a first committed edit.
        assertEquals(View.GONE, panel.getVisibility());
        rotate(editor);
        Bitmap turned = editor.getMainBit();
        // A quarter turn swaps the sides. For example, a 300-high original gives a 300-wide
        // result, which proves the rotation was applied.
        assertEquals(original.getHeight(), turned.getWidth());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // while the next tool shows its preview, holding compare shows the committed picture
        tapTool(editor, BottomEnum.ROTATE);
        // FLIP is only staged here, not applied. While the preview shows the flip, the committed
        // picture is still `turned`.
        tapItem(editor.getView().findViewById(R.id.edit_mode), CollageAdapter.class, c -> c.mode == CollageOptionEnum.FLIP);
        View compare = editor.getView().findViewById(R.id.compare_btn);
        ImageView compareImage = editor.getView().findViewById(R.id.main_compare_image);
        // Both events share one down time, so they form a single press-and-release gesture on the
        // compare button.
        long down = SystemClock.uptimeMillis();
        touch(compare, down, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, compareImage.getVisibility());
        // The compare image must show the committed bitmap object itself, not the staged flip
        // preview.
        assertSame(turned, ((android.graphics.drawable.BitmapDrawable) compareImage.getDrawable()).getBitmap());
        touch(compare, down, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, compareImage.getVisibility());
        press(editor, R.id.apply);
        Bitmap flipped = editor.getMainBit();

        // This relies on the panel's child order: undo at index 0 and redo at index 1.
        View undo = panel.getChildAt(0);
        View redo = panel.getChildAt(1);
        // Redo is disabled while nothing has been undone.
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertSame(turned, editor.getMainBit());
        // Two undos walk back through both edits. At the start of the history undo turns disabled.
        undo.performClick();
        assertSame(original, editor.getMainBit());
        assertFalse(undo.isEnabled());
        redo.performClick();
        // Two redos replay both edits and return the same flipped instance, so the history holds
        // the bitmaps it committed.
        redo.performClick();
        assertSame(flipped, editor.getMainBit());
    }

    @Test
    public void saveWritesTheFileShowsItsDialogAndBackAsksOnlyWhenUnsaved() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", PHOTO));
        View save = editor.getView().findViewById(R.id.save);
        // A save with no edit yet only shows the editImage toast; no save dialog appears.
        save.performClick();
        frames();
        assertEquals(activity.getString(R.string.editImage), ShadowToast.getTextOfLatestToast());

        // This rotation makes the editor state unsaved, which is what makes back ask for
        // confirmation.
        rotate(editor);
        // an unsaved edit: back asks first, and cancel stays in the editor
        editor.getView().findViewById(R.id.back_btn).performClick();
        frames();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_without_save),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels the exit, so the editor must still be the current fragment.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames();
        assertSame(editor, activity.getCurrentFragment());

        save.performClick();
        // The test polls until the dialog fragment is attached, rather than expecting it right
        // after the click.
        waitUntil("the save dialog", () -> saveDialog(activity) != null);
        FullScreenDialogFragment dialog = saveDialog(activity);
        assertTrue(editor.isBeenSaved);
        View content = dialog.getView();
        String path = ((TextView) content.findViewById(R.id.path)).getText().toString();
        // The dialog's path must point to a file that was really written, with more than zero
        // bytes.
        assertTrue(new File(path).length() > 0);
        Bitmap saved = editor.getMainBit();
        // The resolution reads as "width X height" of the current bitmap, e.g. "500 X 300".
        assertEquals(saved.getWidth() + " X " + saved.getHeight(), ((TextView) content.findViewById(R.id.resolution)).getText().toString());
        assertEquals(5, ((RecyclerView) content.findViewById(R.id.share_list)).getAdapter().getItemCount());
        ImageView preview = content.findViewById(R.id.image_view);
        waitUntil("the saved picture's preview", () -> preview.getDrawable() != null);
        // The newest recent-image row, at index 0, must be the file just saved.
        assertEquals(path, CVDatabaseHandler.getInstance(activity).getAllRecentImages().get(0).getPath());

        // closed, and saved: back leaves at once
        content.findViewById(R.id.fsd_close).performClick();
        frames();
        // The latest dialog is recorded before back. If back opened a new confirmation, this
        // reference would no longer be the latest.
        Dialog latest = ShadowDialog.getLatestDialog();
        editor.getView().findViewById(R.id.back_btn).performClick();
        frames();
        assertSame(latest, ShadowDialog.getLatestDialog());
        // With the edit saved, back leaves the editor without asking.
        assertFalse(activity.getCurrentFragment() instanceof PhotoEditFragment);
    }
}
