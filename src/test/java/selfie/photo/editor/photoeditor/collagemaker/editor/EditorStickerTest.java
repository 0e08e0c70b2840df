package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.Predicate;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.BottomMode;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.stickers.Sticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3 in the photo editor: the sticker panel and its tabs, picking, handling, applying and
 * cancelling stickers. The static helpers reach the editor as a user does; the other tests of
 * this job group use them too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    static final int PHOTO = Color.RED;

    static PhotoEditFragment openEditor(MainActivity activity) throws Exception {
        return openEditor(activity, PHOTO);
    }

    /** Lists a photo of one colour and opens it as the gallery does; waits for the decode. */
    static PhotoEditFragment openEditor(MainActivity activity, int color) throws Exception {
        activity.getMainHandler().showImageEditFragment(AppTestSupport.addPhoto("Camera", "edit", color));
        settle();
        PhotoEditFragment editor = (PhotoEditFragment) activity.getCurrentFragment();
        for (int i = 0; i < 100 && editor.getMainBit() == null; i++) {
            Thread.sleep(50);
            settle();
        }
        assertNotNull(editor.getMainBit());
        settle();
        return editor;
    }

    /** Runs posted work and a few frames (layout, drawing). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    /** Taps the item at position: scrolled into view, laid out, clicked. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        settle();
    }

    /** Taps the first item of a FastAdapter list that matches. */
    @SuppressWarnings("unchecked")
    static <T> void tapItem(View list, Class<T> type, Predicate<T> which) {
        FastAdapter<?> adapter = (FastAdapter<?>) ((RecyclerView) list).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (type.isInstance(adapter.getItem(i)) && which.test((T) adapter.getItem(i))) {
                tap((RecyclerView) list, i);
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    static void tapTool(PhotoEditFragment editor, BottomEnum tool) {
        tapItem(editor.getView().findViewById(R.id.navigation), BottomMode.class, m -> m.mode == tool);
    }

    static void apply(PhotoEditFragment editor) {
        editor.getView().findViewById(R.id.apply_navigation).findViewById(R.id.apply).performClick();
        settle();
    }

    static void cancel(PhotoEditFragment editor) {
        editor.getView().findViewById(R.id.apply_navigation).findViewById(R.id.cancel).performClick();
        settle();
    }

    static void touch(View view, long down, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** One finger from (x1, y1) to (x2, y2) in view coordinates. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 4; i++) {
            SystemClock.sleep(10);
            touch(view, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(view, down, MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    static void tapAt(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        SystemClock.sleep(50);
        settle();
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Same colour give or take rounding (JPEG, blending): each channel within 8. */
    static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(String.format("expected #%08x but was #%08x", expected, actual),
                    Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 8);
        }
    }

    static PointF corner(Sticker sticker, int index) {
        float[] corners = sticker.getMappedCorners();
        return new PointF(corners[index * 2], corners[index * 2 + 1]);
    }

    /** Opens the sticker panel and returns its pager. */
    static ViewPager openStickerPanel(PhotoEditFragment editor) {
        tapTool(editor, BottomEnum.STICKER);
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.sticker_menu).getVisibility());
        return editor.getView().findViewById(R.id.sticker_pager);
    }

    /** The grid of the pager's page at position. */
    static RecyclerView page(ViewPager pager, int position) {
        return (RecyclerView) ((FragmentActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    static Sticker pick(PhotoEditFragment editor, int tab) {
        tap(page(openStickerPanel(editor), tab), 0);
        return editor.stickerView.getCurrentSticker();
    }

    @Test
    public void panelTabsShowTheirGridsAndPickedStickersAreAdded() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome());
        ViewPager pager = openStickerPanel(editor);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.getView().findViewById(R.id.sticker_tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            settle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(3, page(pager, i).getAdapter().getItemCount());
            assertEquals(3, page(pager, i).getChildCount());
        }

        tap(page(pager, 0), 0);
        StickerView stickerView = editor.stickerView;
        assertEquals(3, editor.mode);
        assertEquals(1, stickerView.getStickerCount());
        assertEquals(View.GONE, editor.getView().findViewById(R.id.sticker_menu).getVisibility());
        // the strip of recent stickers (the same folder) adds another one
        RecyclerView strip = editor.getView().findViewById(R.id.thumbnails);
        assertEquals(3, strip.getAdapter().getItemCount());
        tap(strip, 2);
        assertEquals(2, stickerView.getStickerCount());
        PointF center = stickerView.getCurrentSticker().getMappedCenter();
        assertNear(Color.rgb(173, 20, 87), draw(stickerView).getPixel((int) center.x, (int) center.y));
    }

    @Test
    public void stickerIsDraggedZoomedFlippedAndDeletedWithItsCorners() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome());
        Sticker sticker = pick(editor, 0);
        StickerView stickerView = editor.stickerView;
        PointF start = sticker.getMappedCenter();
        drag(stickerView, start.x, start.y, start.x + 30, start.y + 10);
        PointF moved = sticker.getMappedCenter();
        assertEquals(start.x + 30, moved.x, 1f);
        assertEquals(start.y + 10, moved.y, 1f);

        // the zoom corner pulled away from the centre grows the sticker about its centre
        float side = corner(sticker, 1).x - corner(sticker, 0).x;
        PointF zoom = corner(sticker, 2);
        drag(stickerView, zoom.x, zoom.y, zoom.x + 20, zoom.y + 20);
        float[] c = sticker.getMappedCorners();
        assertTrue(Math.hypot(c[2] - c[0], c[3] - c[1]) > side * 1.2f);
        assertEquals(moved.x, sticker.getMappedCenter().x, 1f);

        PointF flip = corner(sticker, 1);
        tapAt(stickerView, flip.x, flip.y);
        assertTrue(sticker.isFlippedHorizontally());
        PointF delete = corner(sticker, 0);
        tapAt(stickerView, delete.x, delete.y);
        assertEquals(0, stickerView.getStickerCount());
    }

    @Test
    public void applyDrawsStickersIntoThePictureAndCancelRemovesThem() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome());
        Bitmap before = editor.getMainBit();
        Sticker sticker = pick(editor, 1);
        PointF center = sticker.getMappedCenter();
        PointF deleteIcon = corner(sticker, 0);
        apply(editor);
        Bitmap applied = editor.getMainBit();
        assertNotSame(before, applied);
        assertNear(Color.rgb(255, 193, 7), applied.getPixel((int) center.x, (int) center.y));
        // no selection frame or corner icons in the picture
        assertNear(PHOTO, applied.getPixel((int) deleteIcon.x - 5, (int) deleteIcon.y - 5));
        assertEquals(0, editor.stickerView.getStickerCount());
        assertEquals(View.GONE, editor.stickerView.getVisibility());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        pick(editor, 1);
        assertEquals(1, editor.stickerView.getStickerCount());
        cancel(editor);
        assertEquals(0, editor.stickerView.getStickerCount());
        assertSame(applied, editor.getMainBit());
    }
}
