package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import selfie.photo.editor.photoeditor.collagemaker.data.BrushColor;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Brush (photo editor mode 2) and blur (mode 9): paint, erase, stroke undo/redo; touch blur and
 * circular blur; apply or cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBrushBlurTest {

    @Test
    public void brushPaintsInColourSizeOpacityUndoRedoEraseThenApplyOrCancel() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = open(activity, AppTestSupport.addPhoto("Trips", "white", Color.WHITE));
        Bitmap original = editor.getMainBit();
        int blue = BrushColor.getDefaultColors(activity).get(13).color;

        tool(editor, BottomEnum.BRUSH);
        View options = editor.getView().findViewById(R.id.gb_option);
        View brush = editor.getView().findViewById(R.id.brush_view);
        clickItem(options, 2);                                                // COLOR
        clickItem(editor.getView().findViewById(R.id.color_items), 13);      // back on the pencil
        clickItem(options, 3);                                                // SIZE: size and opacity
        drag(editor.getView().findViewById(R.id.brush_size), 0.3f);
        drag(editor.getView().findViewById(R.id.brush_opacity), 0.5f);
        int halfBlue = (blue & 0xffffff) | 0x80000000;
        int w = brush.getWidth(), h = brush.getHeight();
        stroke(brush, w * 0.1f, h / 2f, w * 0.9f, h / 2f);
        assertNear(halfBlue, BitmapUtils.get(brush).getPixel(w / 4, h / 2));
        assertNear(0, BitmapUtils.get(brush).getPixel(w / 4, h / 2 + 20));   // 30 px wide

        View undo = editor.getView().findViewById(R.id.iv_undo);
        assertTrue(undo.isShown());
        undo.performClick();
        assertNear(0, BitmapUtils.get(brush).getPixel(w / 4, h / 2));
        editor.getView().findViewById(R.id.iv_redo).performClick();
        assertNear(halfBlue, BitmapUtils.get(brush).getPixel(w / 4, h / 2));

        clickItem(options, 1);                                                // ERASER
        stroke(brush, w / 2f, 0, w / 2f, h);
        assertNear(0, BitmapUtils.get(brush).getPixel(w / 2, h / 2));

        press(editor, R.id.apply);
        Bitmap painted = editor.getMainBit();
        assertEquals(1, editor.numberOfOperations);
        assertNear(Color.rgb((Color.red(blue) + 255) / 2, (Color.green(blue) + 255) / 2, (Color.blue(blue) + 255) / 2),
                painted.getPixel(painted.getWidth() / 4, painted.getHeight() / 2));
        assertNear(Color.WHITE, painted.getPixel(painted.getWidth() / 2, painted.getHeight() / 2));
        assertNear(Color.WHITE, painted.getPixel(painted.getWidth() / 4, 10));
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        // cancel drops the strokes
        tool(editor, BottomEnum.BRUSH);
        stroke(brush, 0, h / 2f, w, h / 2f);
        press(editor, R.id.cancel);
        assertSame(painted, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
    }

    @Test
    public void touchBlurAndCircularBlurWithTheirSlidersThenApply() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        Bitmap stripes = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                stripes.setPixel(x, y, (x / 10) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        PhotoEditFragment editor = open(activity, addPicture(stripes));
        View options = editor.getView().findViewById(R.id.gb_option);
        View brush = editor.getView().findViewById(R.id.brush_view);

        // touch blur (selected first): an 80 px brush wipes the sharp picture off its blurred copy
        tool(editor, BottomEnum.BLUR);
        clickItem(options, 2);                                                 // SIZE
        drag(editor.getView().findViewById(R.id.brush_touch), 0.8f);
        drag(editor.getView().findViewById(R.id.blur_touch), 0.6f);
        stroke(brush, 0, brush.getHeight() / 2f, brush.getWidth(), brush.getHeight() / 2f);
        press(editor, R.id.apply);
        Bitmap touched = editor.getMainBit();
        assertEquals(1, editor.numberOfOperations);
        assertTrue(blurred(touched, 100));
        assertTrue(blurred(touched, 130));
        assertTrue(sharp(touched, 20));

        // circular: sharp inside the circle, moved to the top left, blurred outside
        tool(editor, BottomEnum.BLUR);
        clickItem(options, 1);                                                 // CIRCULAR
        View peek = editor.getView().findViewById(R.id.blur_view);
        stroke(peek, peek.getWidth() / 2f, peek.getHeight() / 2f, peek.getWidth() / 4f, peek.getHeight() / 4f);
        press(editor, R.id.apply);
        Bitmap circular = editor.getMainBit();
        assertEquals(2, editor.numberOfOperations);
        int cy = circular.getHeight() / 4, cx = circular.getWidth() / 4;
        assertTrue(sharp(Bitmap.createBitmap(circular, cx - 30, 0, 60, circular.getHeight()), cy));
        assertTrue(blurred(circular, circular.getHeight() * 3 / 4));
    }

    /** A row of the picture still shows black and white stripes. */
    static boolean sharp(Bitmap b, int y) {
        int min = 255, max = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            min = Math.min(min, Color.red(b.getPixel(x, y)));
            max = Math.max(max, Color.red(b.getPixel(x, y)));
        }
        return min < 60 && max > 200;
    }

    /** A row of the picture is a smooth grey. */
    static boolean blurred(Bitmap b, int y) {
        for (int x = 10; x < b.getWidth() - 10; x++) {
            int v = Color.red(b.getPixel(x, y));
            if (v < 80 || v > 180) {
                return false;
            }
        }
        return true;
    }

    /** A finger stroke from (x1, y1) to (x2, y2) on the view. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        frames();
    }
}
