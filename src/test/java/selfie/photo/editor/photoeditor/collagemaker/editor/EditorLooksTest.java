package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AssetsData;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Looks (photo editor mode 7): a look group, a look in it, its intensity, apply. The GL view is a
 * stand-in that shows its picture unrendered; what the editor handed it is read back from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLooksTest {

    @Test
    public void pickGroupThenLookSetIntensityAndApply() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = open(activity, AppTestSupport.addPhoto("Trips", "blue", Color.BLUE));
        Bitmap original = editor.getMainBit();

        tool(editor, BottomEnum.LOOKS);
        assertEquals(View.VISIBLE, editor.glSurfaceView.getVisibility());
        clickItem(editor.getView().findViewById(R.id.gb_option), 2);          // third group
        RecyclerView looks = editor.getView().findViewById(R.id.color_items);
        assertEquals(AssetsData.getLooks3(original).size(), looks.getAdapter().getItemCount());
        clickItem(looks, 1);                                                    // its second look
        assertEquals(AssetsData.getLooks3(original).get(1).getMode(),
                ReflectionHelpers.getField(editor.glSurfaceView, "filterConfig"));
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());
        SeekBar intensity = editor.getView().findViewById(R.id.seekBar);
        drag(intensity, 0.3f);
        assertEquals(0.3f, (float) ReflectionHelpers.getField(editor.glSurfaceView, "filterIntensity"), 0.03f);

        press(editor, R.id.apply);
        assertNotSame(original, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(View.GONE, editor.glSurfaceView.getVisibility());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());
        assertNear(Color.BLUE, shownBitmap(editor.mainImage).getPixel(5, 5));
    }
}
