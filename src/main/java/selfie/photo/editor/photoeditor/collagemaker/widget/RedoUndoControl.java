/*
 * Keeps a straight-line history of bitmaps with a cursor. The photo edit fragment calls
 * switchMainBit after each edit, and the two buttons built here move the cursor and hand the image
 * at it back to the fragment. Recording cuts off everything past the cursor before appending, so a
 * new edit after an undo throws away what could have been redone. updateButtons follows every
 * cursor change so that the buttons match the history.
 */
package selfie.photo.editor.photoeditor.collagemaker.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

/**
 * Undo and redo of whole edits. Every recorded edit hands over the image before and after it;
 * the buttons this puts in the panel step back and forth through those images and show them
 * through changeMainBitmap without recording. At most MAX_STEPS images are kept; the oldest go
 * first.
 */
public class RedoUndoControl {

    /**
     * The cap counts the first pre-edit image too, so with 10 kept at most 9 undos are possible.
     */
    private static final int MAX_STEPS = 10;

    private final PhotoEditFragment fragment;
    private final ImageView undoButton;
    private final ImageView redoButton;
    /**
     * The images in edit order; null until the first edit.
     */
    public List<Bitmap> mEditCache;
    /**
     * Position of the image shown now in mEditCache.
     */
    private int current = -1;

    public RedoUndoControl(PhotoEditFragment fragment, LinearLayout panel) {
        this.fragment = fragment;
        undoButton = new ImageView(panel.getContext());
        undoButton.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon2.cmd_undo));
        undoButton.setOnClickListener(v -> undo());
        redoButton = new ImageView(panel.getContext());
        redoButton.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon2.cmd_redo));
        redoButton.setOnClickListener(v -> redo());
        panel.addView(undoButton);
        panel.addView(redoButton);
        // Nothing to undo yet; the editor shows the panel once an edit exists.
        panel.setVisibility(View.GONE);
        // Both buttons start disabled and dimmed because mEditCache is still null.
        updateButtons();
    }

    /**
     * Records an edit that replaced oldBmp (null for none) with newBmp. Images undone before are
     * dropped.
     */
    public void switchMainBit(Bitmap oldBmp, Bitmap newBmp) {
        // The first call seeds the history with the pre-edit image, so the first undo can go back
        // to it; with a null oldBmp the history starts empty and current is -1.
        if (mEditCache == null) {
            mEditCache = new ArrayList<>();
            if (oldBmp != null) {
                mEditCache.add(oldBmp);
            }
            current = mEditCache.size() - 1;
        }
        // Drops what lies past the cursor: after A, B, C and one undo (current 1), recording D
        // leaves A, B, D.
        while (mEditCache.size() > current + 1) {
            mEditCache.remove(mEditCache.size() - 1);
        }
        mEditCache.add(newBmp);
        // Each call adds one image, so at most one is over the cap; removing index 0 shifts every
        // position down, and current is set again just after.
        if (mEditCache.size() > MAX_STEPS) {
            mEditCache.remove(0);
        }
        current = mEditCache.size() - 1;
        updateButtons();
    }

    private void undo() {
        // current > 0 keeps the oldest image as the floor, since there is nothing before it.
        if (mEditCache != null && current > 0) {
            current--;
            fragment.changeMainBitmap(mEditCache.get(current), false);
            updateButtons();
        }
    }

    private void redo() {
        // The newest image is the ceiling; redo is possible only after an undo and before the next
        // recorded edit.
        if (mEditCache != null && current < mEditCache.size() - 1) {
            current++;
            fragment.changeMainBitmap(mEditCache.get(current), false);
            updateButtons();
        }
    }

    /**
     * A button with nothing to do is dimmed.
     */
    private void updateButtons() {
        boolean canUndo = mEditCache != null && current > 0;
        boolean canRedo = mEditCache != null && current < mEditCache.size() - 1;
        undoButton.setEnabled(canUndo);
        undoButton.setAlpha(canUndo ? 1f : 0.4f);
        redoButton.setEnabled(canRedo);
        redoButton.setAlpha(canRedo ? 1f : 0.4f);
    }

    /**
     * Lets go of the kept images.
     */
    public void onDestroy() {
        // Only the list is emptied; a later switchMainBit finds it non-null and empty, trims
        // nothing, appends and puts current at 0.
        if (mEditCache != null) {
            mEditCache.clear();
        }
    }
}
