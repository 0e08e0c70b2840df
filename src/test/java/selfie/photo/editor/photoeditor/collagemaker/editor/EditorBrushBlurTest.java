/*
 * Exercises the photo editor's brush and blur tools on pictures built in code, so the expected
 * pixels follow from known colours: a white page for the brush, and 10 px black and white stripes
 * for blur. Each tool test opens the editor from home with openEditor, taps tools and options by
 * position, strokes the drawing layer, and then applies or cancels. It then checks the main bitmap
 * and numberOfOperations. shown maps a picture fraction to drawing-layer coordinates, and sharp
 * and blurred judge a row of the result by its red channel.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.data.BrushColor;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.view.BrushDrawingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;
import static selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils.get;

/**
 * Brush (mode 2) and blur (mode 9): paint, erase, stroke undo/redo; touch and circular blur with
 * their sliders; apply or cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBrushBlurTest {

    @Test
    public void brushColourSizeOpacityUndoRedoEraserApplyOrCancel() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        Bitmap upright = Bitmap.createBitmap(240, 360, Bitmap.Config.ARGB_8888);
        upright.eraseColor(Color.WHITE);
        PhotoEditFragment editor = openEditor(activity, addPicture(upright));
        // The colour is taken from the same default list the picker shows, so index 13 here
        // matches the tap on item 13 below.
        int blue = BrushColor.getDefaultColors(activity).get(13).color;
        // Keeps blue's RGB and sets alpha to 0x80, about half opaque, which is what the opacity
        // slider at 0.5 is expected to give.
        int halfBlue = (blue & 0xffffff) | 0x80000000;
        tapTool(editor, BottomEnum.BRUSH);
        View options = editor.getView().findViewById(R.id.gb_option);
        View brush = editor.getView().findViewById(R.id.brush_view);
        tap(options, 2);                                                      // COLOR
        tap(editor.getView().findViewById(R.id.color_items), 13);            // then back on the pencil
        tap(options, 3);                                                      // SIZE
        // 0.3 on the size slider is expected to give a 30 px brush, as the check below relies on.
        drag(editor.getView().findViewById(R.id.brush_size), 0.3f);
        drag(editor.getView().findViewById(R.id.brush_opacity), 0.5f);
        // The stroke is placed where the picture's left quarter is displayed, so after apply it
        // maps to a quarter of the bitmap's width.
        PointF at = shown(editor, 0.25f, 0.5f);                              // where the picture shows it
        stroke(brush, at.x - 20, at.y, at.x + 20, at.y);
        assertNear(halfBlue, get(brush).getPixel((int) at.x, (int) at.y));
        // A point 20 px below the centre line is outside a 30 px line, whose half width is 15, so
        // it must still be transparent.
        assertNear(0, get(brush).getPixel((int) at.x, (int) at.y + 20));    // 30 px wide
        View undo = editor.getView().findViewById(R.id.iv_undo);
        assertTrue(undo.isShown());
        undo.performClick();
        assertNear(0, get(brush).getPixel((int) at.x, (int) at.y));
        editor.getView().findViewById(R.id.iv_redo).performClick();
        assertNear(halfBlue, get(brush).getPixel((int) at.x, (int) at.y));
        tap(options, 1);                                                      // ERASER, the panel shut
        int w = brush.getWidth(), h = brush.getHeight();
        // A full-height eraser stroke down the middle clears that column and leaves the blue
        // stroke at a quarter of the width alone.
        stroke(brush, w / 2f, 0, w / 2f, h);
        assertNear(0, get(brush).getPixel(w / 2, h / 2));

        press(editor, R.id.apply);
        Bitmap painted = editor.getMainBit();
        int pw = painted.getWidth(), ph = painted.getHeight();
        assertEquals(1, editor.numberOfOperations);
        // Half-transparent blue over white blends to the midpoint of each channel; for example, a
        // channel of 0 over 255 gives (0 + 255) / 2 = 127.
        assertNear(Color.rgb((Color.red(blue) + 255) / 2, (Color.green(blue) + 255) / 2,
                (Color.blue(blue) + 255) / 2), painted.getPixel(pw / 4, ph / 2));
        // The erased middle stays white, and so does the top of the quarter column, away from the
        // stroke.
        assertNear(Color.WHITE, painted.getPixel(pw / 2, ph / 2));
        assertNear(Color.WHITE, painted.getPixel(pw / 4, 10));

        tapTool(editor, BottomEnum.BRUSH);                                    // cancel drops strokes
        stroke(brush, 0, h / 2f, w, h / 2f);
        press(editor, R.id.cancel);
        // Cancel must leave the very same bitmap object and add no new operation.
        assertSame(painted, editor.getMainBit());
        assertEquals(1, editor.numberOfOperations);
    }

    @Test
    public void touchBlurAndCircularBlurThenApply() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        Bitmap stripes = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                // Stripes 10 px wide alternate along x, so an untouched row holds both black and
                // white, and a blurred row averages towards grey.
                stripes.setPixel(x, y, (x / 10) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        PhotoEditFragment editor = openEditor(activity, addPicture(stripes));
        View options = editor.getView().findViewById(R.id.gb_option);
        View brush = editor.getView().findViewById(R.id.brush_view);
        tapTool(editor, BottomEnum.BLUR);                                     // touch blur comes first
        tap(options, 2);                                                      // SIZE
        drag(editor.getView().findViewById(R.id.brush_touch), 0.3f);         // a 30 px brush
        drag(editor.getView().findViewById(R.id.blur_touch), 0.6f);
        PointF at = shown(editor, 0, 0.75f);
        // The stroke starts at the picture's left edge, three quarters of the way down, and runs
        // the layer's full width.
        stroke(brush, at.x, at.y, at.x + brush.getWidth(), at.y);
        press(editor, R.id.apply);
        Bitmap touched = editor.getMainBit();
        assertEquals(1, editor.numberOfOperations);
        int th = touched.getHeight();
        // Only the stroked row is blurred; the middle row and the second-to-last row keep their
        // stripes.
        assertTrue(blurred(touched, th * 3 / 4) && sharp(touched, th / 2) && sharp(touched, th - 2));

        tapTool(editor, BottomEnum.BLUR);
        tap(options, 1);                                                      // CIRCULAR, moved top left
        View peek = editor.getView().findViewById(R.id.blur_view);
        // Dragging the blur view from its centre to its quarter point moves the circle's focus to
        // the top left.
        stroke(peek, peek.getWidth() / 2f, peek.getHeight() / 2f, peek.getWidth() / 4f, peek.getHeight() / 4f);
        press(editor, R.id.apply);
        Bitmap circular = editor.getMainBit();
        assertEquals(2, editor.numberOfOperations);
        int cx = circular.getWidth() / 4;
        // A 60 px column around a quarter of the width, checked at a quarter of the height, lies
        // inside the kept circle and must still hold both stripe colours. The lower part must be
        // blurred.
        assertTrue(sharp(Bitmap.createBitmap(circular, cx - 30, 0, 60, circular.getHeight()), circular.getHeight() / 4));
        assertTrue(blurred(circular, circular.getHeight() * 3 / 4));
    }

    /**
     * Strokes undo last-first and redo in the order undone; a new stroke drops the redo list;
     * clearAll leaves nothing to undo or redo.
     */
    @Test
    public void strokeUndoRedoStack() {
        BrushDrawingView view = new BrushDrawingView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 100, 100);
        // The view is laid out at 100 by 100 and put in drawing mode before strokes are sent
        // straight to it.
        view.setBrushDrawingMode(true);
        view.setBrushSize(10);
        view.setBrushColor(Color.RED);
        stroke(view, 0, 20, 100, 20);
        view.setBrushColor(Color.BLUE);
        stroke(view, 0, 50, 100, 50);
        view.undo();
        view.undo();
        // A third undo with only two strokes must do nothing and must not throw.
        view.undo();                                                          // nothing left
        assertEquals(0, get(view).getPixel(50, 20));
        view.redo();
        assertNear(Color.RED, get(view).getPixel(50, 20));
        assertEquals(0, get(view).getPixel(50, 50));
        // A new stroke clears the redo list, so redo can no longer bring back the undone blue
        // stroke.
        stroke(view, 0, 80, 100, 80);                                        // blue can't come back
        view.redo();
        assertEquals(0, get(view).getPixel(50, 50));
        assertNear(Color.BLUE, get(view).getPixel(50, 80));
        view.clearAll();
        // After clearAll, neither redo nor undo brings any stroke back.
        view.redo();
        view.undo();
        assertEquals(0, get(view).getPixel(50, 20));
        assertEquals(0, get(view).getPixel(50, 80));
    }

    /** The point at fraction (fx, fy) of the picture that brush_image shows, in the drawing layer. */
    static PointF shown(PhotoEditFragment editor, float fx, float fy) {
        ImageView picture = editor.getView().findViewById(R.id.brush_image);
        View layer = editor.getView().findViewById(R.id.brush_view);
        RectF rect = new RectF(picture.getDrawable().getBounds());
        // Mapping the drawable's bounds through the image matrix gives where the picture is drawn
        // inside the ImageView.
        picture.getImageMatrix().mapRect(rect);
        // Adding the ImageView's position and subtracting the layer's turns that into layer
        // coordinates. For example, a picture drawn from x 20 to 220 with fx 0.25 gives x 70, plus
        // the offset between the two views.
        return new PointF(picture.getLeft() + rect.left + fx * rect.width() - layer.getLeft(),
                picture.getTop() + rect.top + fy * rect.height() - layer.getTop());
    }

    /** A row still shows black and white stripes. */
    private static boolean sharp(Bitmap b, int y) {
        int min = 255, max = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            // Only red is read, which equals green and blue for black, white and grey.
            min = Math.min(min, Color.red(b.getPixel(x, y)));
            max = Math.max(max, Color.red(b.getPixel(x, y)));
        }
        // A row counts as sharp when it holds a pixel under 60 and one over 200.
        return min < 60 && max > 200;
    }

    /** A row is a smooth grey. */
    private static boolean blurred(Bitmap b, int y) {
        // The 10 px at each end of the row are not checked; any other pixel outside 80 to 180
        // fails the row.
        for (int x = 10; x < b.getWidth() - 10; x++) {
            int v = Color.red(b.getPixel(x, y));
            if (v < 80 || v > 180) {
                return false;
            }
        }
        return true;
    }
}
