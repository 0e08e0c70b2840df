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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Filters (photo editor mode 0): pick a filter in the strip, set its strength, cancel or apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFilterTest {

    @Test
    public void pickFilterSetStrengthThenCancelRestoresAndApplyCommits() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = open(activity, AppTestSupport.addPhoto("Trips", "green", Color.GREEN));
        Bitmap original = editor.getMainBit();

        // pick a filter, then cancel: the committed photo is shown again
        tool(editor, BottomEnum.FILTER);
        View strip = editor.getView().findViewById(R.id.bottom_gallery).findViewById(R.id.recycler_view);
        clickItem(strip, 3);
        waitUntil(() -> shownBitmap(editor.mainImage) != original);
        press(editor, R.id.cancel);
        assertSame(original, shownBitmap(editor.mainImage));
        assertEquals(0, editor.numberOfOperations);

        // pick a filter, drag the strength slider, apply: the last preview becomes the photo
        tool(editor, BottomEnum.FILTER);
        strip = editor.getView().findViewById(R.id.bottom_gallery).findViewById(R.id.recycler_view);
        clickItem(strip, 5);
        waitUntil(() -> shownBitmap(editor.mainImage) != original);
        Bitmap preview = shownBitmap(editor.mainImage);
        SeekBar strength = editor.getView().findViewById(R.id.adjust_seek_bar);
        assertNotNull("strength slider shown", strength);
        drag(strength, 0.4f);
        assertEquals(40, strength.getProgress(), 2);
        waitUntil(() -> shownBitmap(editor.mainImage) != preview);
        Bitmap strengthPreview = shownBitmap(editor.mainImage);
        press(editor, R.id.apply);
        assertSame(strengthPreview, editor.getMainBit());
        assertNotSame(original, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(View.VISIBLE, editor.panel.getVisibility());
        assertNear(Color.GREEN, editor.getMainBit().getPixel(10, 10));
    }
}
