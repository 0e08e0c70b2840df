package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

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
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Rotate tool (photo editor mode 4): flip, mirror and rotate stack on each other; apply commits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRotateTest {

    @Test
    public void flipMirrorRotateThenApply() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        // a white 300x200 photo with a red top-left quarter
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 150, 100, red);
        PhotoEditFragment editor = open(activity, addPicture(photo));

        tool(editor, BottomEnum.ROTATE);
        clickItem(editor.getView().findViewById(R.id.edit_mode), 0);   // FLIP: red goes to the bottom left
        Bitmap shown = shownBitmap(editor.mainImage);
        assertNear(Color.RED, shown.getPixel(75, 150));
        assertNear(Color.WHITE, shown.getPixel(75, 50));
        clickItem(editor.getView().findViewById(R.id.edit_mode), 1);   // MIRROR: then to the bottom right
        shown = shownBitmap(editor.mainImage);
        assertNear(Color.RED, shown.getPixel(225, 150));
        assertNear(Color.WHITE, shown.getPixel(75, 150));
        clickItem(editor.getView().findViewById(R.id.edit_mode), 2);   // ROTATE 90 clockwise: bottom left, upright
        shown = shownBitmap(editor.mainImage);
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertNear(Color.RED, shown.getPixel(50, 225));
        assertNear(Color.WHITE, shown.getPixel(150, 225));
        assertEquals(0, editor.numberOfOperations);

        press(editor, R.id.apply);
        assertEquals(shown, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
    }
}
