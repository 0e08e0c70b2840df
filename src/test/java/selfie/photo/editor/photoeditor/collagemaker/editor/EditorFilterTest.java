/*
 * Exercises the filter strip, the looks groups and the adjust sliders through the editor's UI, and
 * the filter factory directly. The UI tests open the editor on a picture, pick an item, move a
 * slider with drag, then press cancel or apply. They check which bitmap is shown and kept, the
 * operation count and which panels are visible. Rendered previews arrive later, so waitUntil polls
 * for a new shown bitmap before each next step. The original bitmap must survive both cancel and
 * apply unrecycled.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.FilterArtManager;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilterRes;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterFactory;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilterGroup;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment.AdjustmentView;
import selfie.photo.editor.photoeditor.collagemaker.libs.GraphImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Filters (mode 0), looks (mode 7) and adjust (mode 6). The GL renderers are stand-ins that hand
 * the picture back unrendered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFilterTest {

    @Test
    public void filterStripStrengthCancelAndApply() throws Exception {
        Bitmap small = Bitmap.createBitmap(150, 90, Bitmap.Config.ARGB_8888);    // a side within the strip's 100 px
        small.eraseColor(Color.GREEN);
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), addPicture(small));
        Bitmap original = editor.getMainBit();
        // A height of 90 shows the picture was loaded at its own size rather than scaled.
        assertEquals(90, original.getHeight());
        tapTool(editor, BottomEnum.FILTER);
        RecyclerView strip = editor.getView().findViewById(R.id.bottom_gallery).findViewById(R.id.recycler_view);
        // Picks the fourth filter of the strip.
        tap(strip, 3);
        // The preview and the item's thumbnail are produced separately, so both are awaited before
        // cancel.
        waitUntil("the filter preview and its icon", () -> shownBitmap(editor.mainImage) != original && ((ImageView) strip
                .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.filter_icon)).getDrawable() != null);
        press(editor, R.id.cancel);
        // Cancel puts back the identical original object, not a copy.
        assertSame(original, shownBitmap(editor.mainImage));
        assertFalse(original.isRecycled());

        tapTool(editor, BottomEnum.FILTER);
        tap(editor.getView().findViewById(R.id.bottom_gallery).findViewById(R.id.recycler_view), 5);
        waitUntil("the filter preview", () -> shownBitmap(editor.mainImage) != original);
        Bitmap preview = shownBitmap(editor.mainImage);
        SeekBar strength = editor.getView().findViewById(R.id.adjust_seek_bar);
        // Drags to 40% of the track; the 2-step tolerance allows for mapping the touch point to a
        // progress value.
        drag(strength, 0.4f);
        assertEquals(40, strength.getProgress(), 2);
        // A new strength re-renders the preview, so the test waits for a bitmap different from the
        // first preview.
        waitUntil("the preview re-rendered at that strength", () -> shownBitmap(editor.mainImage) != preview);
        Bitmap last = shownBitmap(editor.mainImage);
        press(editor, R.id.apply);
        // Apply adopts the last shown preview itself as the main bitmap and counts one operation.
        assertSame(last, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(View.VISIBLE, editor.panel.getVisibility());
        assertNear(Color.GREEN, last.getPixel(10, 10));
        assertFalse(original.isRecycled());                                  // still there for undo
    }

    @Test
    public void looksGroupLookIntensityApply() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), AppTestSupport.addPhoto("T", "b", Color.BLUE));
        Bitmap original = editor.getMainBit();
        tapTool(editor, BottomEnum.LOOKS);
        tap(editor.getView().findViewById(R.id.gb_option), 2);                // third group
        RecyclerView looks = editor.getView().findViewById(R.id.color_items);
        looks.setItemAnimator(null);                                            // selection rebinds the shown holders
        tap(looks, 1);                                                          // its second look
        // After the selection, both shown holders, the chosen one and its neighbour, must display
        // their bitmaps.
        for (int i : new int[]{0, 1}) {
            assertTrue(((GraphImageView) looks.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.bg_icon_image_mask)).isShowBitmap());
        }
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());          // its strength slider
        SeekBar intensity = editor.getView().findViewById(R.id.seekBar);
        drag(intensity, 0.3f);
        assertEquals(30, intensity.getProgress(), 3);
        press(editor, R.id.apply);
        assertNotSame(original, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        // Once applied, the GL surface is hidden and the main image shows the result.
        assertEquals(View.GONE, editor.glSurfaceView.getVisibility());
        assertNear(Color.BLUE, shownBitmap(editor.mainImage).getPixel(5, 5));
    }

    @Test
    public void adjustSlidersApplyAndReset() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), AppTestSupport.addPhoto("T", "g", Color.GRAY));
        Bitmap original = editor.getMainBit();
        tapTool(editor, BottomEnum.ADJUST);
        AdjustmentView adjust = (AdjustmentView) editor.getChildFragmentManager().findFragmentById(R.id.bottom_gallery);
        SeekBar slider = editor.getView().findViewById(R.id.seekBar);
        editor.adjust_layout.getChildAt(1).performClick();                     // contrast 0.1 / 1 / 3
        // Progress 50 is the middle of the slider, which stands for contrast 1.
        assertEquals(50, slider.getProgress());
        drag(slider, 0.25f);
        // The lower half of the track maps linearly from 0.1 to 1: at 25%, which is half of that
        // half, 0.1 + 0.9 × 0.5 = 0.55.
        assertEquals(0.55f, adjust.mAdjustConfigs[1].intensity, 0.03f);
        drag(slider, 0.75f);
        // The upper half maps from 1 to 3: at 75%, 1 + 2 × 0.5 = 2.0.
        assertEquals(2.0f, adjust.mAdjustConfigs[1].intensity, 0.05f);
        editor.adjust_layout.getChildAt(0).performClick();                     // brightness keeps its own
        // Switching to brightness shows its own untouched value, so each adjustment keeps its own
        // progress.
        assertEquals(50, slider.getProgress());
        editor.adjust_layout.getChildAt(3).performClick();                     // sharpen up to 10
        drag(slider, 1f);
        // A full drag on sharpen reaches its top value of 10.
        assertEquals(10f, adjust.mAdjustConfigs[3].intensity, 0.01f);
        press(editor, R.id.apply);
        assertNotSame(original, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        // Apply empties adjust_layout of its option views.
        assertEquals(0, editor.adjust_layout.getChildCount());

        Bitmap applied = editor.getMainBit();                                   // reset: cancel
        tapTool(editor, BottomEnum.ADJUST);
        editor.adjust_layout.getChildAt(1).performClick();
        // A new adjust session starts contrast from the middle again; the applied values are not
        // carried over.
        assertEquals(50, slider.getProgress());
        press(editor, R.id.cancel);
        // Cancel keeps the already applied bitmap and hides the slider.
        assertSame(applied, editor.getMainBit());
        assertEquals(View.GONE, editor.seekLayout.getVisibility());
        assertEquals(0, editor.adjust_layout.getChildCount());
    }

    /** The strength slider casts the factory's filter of every type of the strip to a fresh group. */
    @Test
    public void factoryGivesAFreshGroupForEveryType() {
        Context context = RuntimeEnvironment.getApplication();
        FilterArtManager manager = FilterArtManager.getSingletManager(context);
        // Every GPUFilterType has one entry in the manager, so the loop covers them all.
        assertEquals(GPUFilterType.values().length, manager.getCount());
        for (int i = 0; i < manager.getCount(); i++) {
            GPUFilterType type = ((GPUFilterRes) manager.getRes(i)).getFilterType();
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(context, type);
            assertTrue(type.name(), filter instanceof GPUImageFilterGroup);
            List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
            assertFalse(type.name(), filters.isEmpty());
            // Two calls for the same type must give different inner filters, so changing the
            // strength of one instance never touches another.
            assertNotSame(filters.get(0), ((GPUImageFilterGroup) GPUFilterFactory
                    .createFilterForType(context, type)).getFilters().get(0));
        }
    }
}
