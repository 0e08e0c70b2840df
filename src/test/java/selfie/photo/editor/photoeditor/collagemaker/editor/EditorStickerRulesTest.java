/*
 * Unit-level tests of StickerView and TextSticker, run without an activity, on a 400x400 view
 * built by hand. The view is filled with two-colour square stickers. They check hit testing by
 * z-order, by turned outline and by corner icons first, along with flipping about a sticker's own
 * centre, `replace` keeping matrix and stacking order, and text staying inside its box. Taps go
 * through EditorStickerTest's `tapAt`, and corner positions through its `corner`.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.stickers.DrawableSticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.Sticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.corner;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.tapAt;

/**
 * The sticker rules the editor jobs rest on: which sticker or corner a touch hits, flipping in
 * place, replacing in place, and text fitted to its box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerRulesTest {

    /**
     * The view is measured and laid out at 400x400 by hand, so that hit tests and
     * `BitmapUtils.get` drawing have a real size without any parent.
     */
    static StickerView stickerView() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    /** A 100x100 sticker, left half red and right half blue. */
    static DrawableSticker sticker() {
        // The bitmap is filled blue first and then its left 50 columns are painted red. The two
        // different halves let a pixel check tell whether the sticker is mirrored.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 50, 100, red);
        return new DrawableSticker(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
    }

    @Test
    public void touchesHitTheTopmostStickerInItsTurnedOutlineAndTheCornersFirst() {
        StickerView view = stickerView();
        Sticker below = sticker();
        Sticker above = sticker();
        view.addSticker(below);
        view.addSticker(above);
        // Both stickers start at the same centre, x 200, and the drag from 200 to 260 moves only
        // the upper one by 60. This leaves a band where only the lower one lies (x 170) and a band
        // where both do (x 230).
        stroke(view, 200, 200, 260, 200);
        assertEquals(260, above.getMappedCenter().x, 1f);
        assertEquals(200, below.getMappedCenter().x, 1f);

        tapAt(view, 170, 200);
        assertSame(below, view.getCurrentSticker());
        // where both lie the upper one is hit, even while the lower one is selected
        tapAt(view, 230, 200);
        assertSame(above, view.getCurrentSticker());

        // a turned sticker is hit inside its turned outline only
        Matrix turn = new Matrix(below.getMatrix());
        // The lower sticker is turned 45 degrees about 200,200. For a 100-pixel square centred
        // there, the point 155,155 lies inside the unturned square (150 to 250) but outside the
        // turned one, because |dx|+|dy| = 90 is more than the turned half-diagonal of about 70.7.
        turn.postRotate(45, 200, 200);
        below.setMatrix(turn);
        // A false return means the view did not take the down event at all: nothing was hit, not
        // even empty-space selection.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 155, 155, 0)));
        assertNull(view.getCurrentSticker());

        // the delete corner of the selected sticker wins over the sticker under it
        tapAt(view, 300, 200);
        PointF delete = corner(above, 0);
        // This check makes the next tap meaningful: the delete corner lies over the lower sticker
        // too, so the corner has to win over the sticker beneath it.
        assertTrue(below.contains(delete.x, delete.y));
        tapAt(view, delete.x, delete.y);
        // Only the upper sticker was removed, and deleting it also clears the selection.
        assertEquals(1, view.getStickerCount());
        assertNull(view.getCurrentSticker());
    }

    @Test
    public void flipsMirrorInPlaceAndReplaceKeepsPlaceAndOrder() {
        StickerView view = stickerView();
        Sticker first = sticker();
        Sticker second = sticker();
        view.addSticker(first);
        view.addSticker(second);
        // The second sticker is shifted 120 to the right directly through its matrix, so it only
        // partly covers the first one.
        second.getMatrix().postTranslate(120, 0);
        float[] corners = second.getMappedCorners();
        // Argument 3 sets both flips. The corners captured just above must not move, which shows
        // the mirroring happens about the sticker's own centre.
        view.flipCurrentSticker(3);
        assertTrue(second.isFlippedHorizontally() && second.isFlippedVertically());
        assertArrayEquals(corners, second.getMappedCorners(), 0.01f);
        // the blue right half now shows on the left
        assertEquals(Color.BLUE, BitmapUtils.get(view).getPixel((int) corners[0] + 10, (int) corners[1] + 50));
        // Argument 2 turns the vertical flip back off and leaves the horizontal one set.
        view.flipCurrentSticker(2);
        assertFalse(second.isFlippedVertically());
        assertTrue(second.isFlippedHorizontally());

        // Replacing with null is refused and changes nothing.
        assertFalse(view.replace(null));
        tapAt(view, 200, 200);
        assertSame(first, view.getCurrentSticker());
        TextSticker text = new TextSticker(RuntimeEnvironment.getApplication());
        text.setText("in place");
        // The matrix is copied before `replace`, so the test can check that the new sticker took
        // over the same placement values.
        Matrix place = new Matrix(first.getMatrix());
        assertTrue(view.replace(text));
        assertSame(text, view.getCurrentSticker());
        assertEquals(place, text.getMatrix());
        // The count stays at 2: the text took the first sticker's slot instead of being added on
        // top.
        assertEquals(2, view.getStickerCount());
        // still under the second sticker: where both lie the second one is hit
        PointF shared = second.getMappedCenter();
        assertTrue(text.contains(shared.x, shared.y));
        tapAt(view, shared.x, shared.y);
        assertSame(second, view.getCurrentSticker());
        // A tap on empty space at 5,5 clears the selection, and `replace` then fails because there
        // is no current sticker.
        tapAt(view, 5, 5);
        assertFalse(view.replace(sticker()));
    }

    @Test
    public void longTextShrinksToItsBox() {
        TextSticker text = new TextSticker(RuntimeEnvironment.getApplication());
        text.setText("a long line of words that cannot fit in the box at the largest size at all");
        // After `resizeText` the text size is chosen so that this long line fits within the
        // sticker's width and height.
        text.resizeText();
        // The canvas is three box-heights tall and shifted down by one. Any glyph drawn above or
        // below the box lands in the first or third band, where the loop would catch it.
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight() * 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, text.getHeight());
        text.draw(canvas);
        int inside = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    assertTrue("text drawn outside its box at y " + y, y >= text.getHeight() && y < 2 * text.getHeight());
                    inside++;
                }
            }
        }
        // At least one opaque pixel shows that the shrunken text was drawn at all.
        assertTrue(inside > 0);
    }
}
