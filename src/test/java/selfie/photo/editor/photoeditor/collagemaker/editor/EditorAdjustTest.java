package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment.AdjustmentView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Adjust (photo editor mode 6): brightness, contrast, saturation, sharpen by slider; apply; reset
 * (cancel).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorAdjustTest {

    @Test
    public void slidersSetTheValuesApplyCommitsAndCancelResets() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = open(activity, AppTestSupport.addPhoto("Trips", "gray", Color.GRAY));
        Bitmap original = editor.getMainBit();

        tool(editor, BottomEnum.ADJUST);
        AdjustmentView adjust = (AdjustmentView) editor.getChildFragmentManager().findFragmentById(R.id.bottom_gallery);
        assertEquals(4, editor.adjust_layout.getChildCount());
        SeekBar slider = editor.getView().findViewById(R.id.seekBar);
        // contrast (origin 1, range 0.1..3): a quarter gives 0.55, three quarters 2.0
        editor.adjust_layout.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());
        assertEquals(50, slider.getProgress());
        drag(slider, 0.25f);
        assertEquals(0.55f, adjust.mAdjustConfigs[1].intensity, 0.03f);
        drag(slider, 0.75f);
        assertEquals(2.0f, adjust.mAdjustConfigs[1].intensity, 0.05f);
        // brightness keeps its own value; sharpen at the top gives its maximum
        editor.adjust_layout.getChildAt(0).performClick();
        assertEquals(50, slider.getProgress());
        editor.adjust_layout.getChildAt(3).performClick();
        drag(slider, 1f);
        assertEquals(10f, adjust.mAdjustConfigs[3].intensity, 0.01f);
        assertEquals(0f, adjust.mAdjustConfigs[0].intensity, 0.01f);

        press(editor, R.id.apply);
        assertNotSame(original, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(0, editor.adjust_layout.getChildCount());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        // reopen: the values start again at their origins; cancel changes nothing
        Bitmap applied = editor.getMainBit();
        tool(editor, BottomEnum.ADJUST);
        editor.adjust_layout.getChildAt(1).performClick();
        assertEquals(50, slider.getProgress());
        press(editor, R.id.cancel);
        assertSame(applied, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(View.GONE, editor.seekLayout.getVisibility());
        assertEquals(0, editor.adjust_layout.getChildCount());
    }
}
