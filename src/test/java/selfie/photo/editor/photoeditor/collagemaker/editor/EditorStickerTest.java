package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3 in the photo editor: the sticker panel, picking, handling and applying stickers. The
 * static helpers here reach the editor as a user does and are shared by the other Editor*Test
 * classes of this job group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    static final int PHOTO = Color.RED;

    /** Lists a photo of one colour (red by default) and opens it as the gallery does; waits for the decode. */
    static PhotoEditFragment openEditor(MainActivity activity) throws Exception {
        return openEditor(activity, PHOTO);
    }

    static PhotoEditFragment openEditor(MainActivity activity, int color) throws Exception {
        String path = AppTestSupport.addPhoto("Camera", "edit", color);
        activity.getMainHandler().showImageEditFragment(path);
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
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps the item at position as a finger does: scrolled into view, laid out, clicked. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " not shown", holder);
        assertTrue(holder.itemView.performClick());
        settle();
    }

    /** Taps the first item of a FastAdapter list that matches. */
    @SuppressWarnings("unchecked")
    static <T> void tapItem(View list, Class<T> type, Predicate<T> which) {
        RecyclerView recycler = (RecyclerView) list;
        FastAdapter<?> adapter = (FastAdapter<?>) recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (type.isInstance(item) && which.test((T) item)) {
                tap(recycler, i);
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    static void tapTool(PhotoEditFragment editor, BottomEnum tool) {
        tapItem(editor.getView().findViewById(R.id.navigation), BottomMode.class, m -> m.mode == tool);
    }

    static void apply(PhotoEditFragment editor) {
        assertTrue(editor.getView().findViewById(R.id.apply_navigation).findViewById(R.id.apply).performClick());
        settle();
    }

    static void cancel(PhotoEditFragment editor) {
        assertTrue(editor.getView().findViewById(R.id.apply_navigation).findViewById(R.id.cancel).performClick());
        settle();
    }

    static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger from (x1, y1) to (x2, y2) in view coordinates, in small steps. */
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

    /** Opens the sticker panel and returns it. */
    static ViewGroup openStickerPanel(PhotoEditFragment editor) {
        tapTool(editor, BottomEnum.STICKER);
        ViewGroup menu = editor.getView().findViewById(R.id.sticker_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return (ViewGroup) menu.getChildAt(0);
    }

    /** The grid of the pager's page at position. */
    static RecyclerView page(MainActivity activity, ViewPager pager, int position) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /** Same colour give or take JPEG rounding. */
    static void assertNear(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) + Math.abs(Color.alpha(expected) - Color.alpha(actual));
        assertTrue(String.format("expected #%08x but was #%08x", expected, actual), diff <= 12);
    }

    static PointF corner(Sticker sticker, int index) {
        float[] corners = sticker.getMappedCorners();
        return new PointF(corners[index * 2], corners[index * 2 + 1]);
    }

    @Test
    public void stickerPanelTabsShowGridsAndPickedStickersAreAdded() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity);
        ViewGroup panel = openStickerPanel(editor);
        ViewPager pager = panel.findViewById(R.id.sticker_pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.sticker_tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        for (int i = 4; i >= 0; i--) {
            assertTrue(tabs.getChildAt(i).performClick());
            settle();
            assertEquals(i, pager.getCurrentItem());
            RecyclerView grid = page(activity, pager, i);
            assertEquals(3, grid.getAdapter().getItemCount());
            assertEquals(3, grid.getChildCount());
        }

        // tab 0 (flowers): its first sticker goes onto the picture and the panel closes
        tap(page(activity, pager, 0), 0);
        StickerView stickerView = editor.stickerView;
        assertEquals(3, editor.mode);
        assertEquals(View.VISIBLE, stickerView.getVisibility());
        assertEquals(1, stickerView.getStickerCount());
        assertEquals(View.GONE, editor.getView().findViewById(R.id.sticker_menu).getVisibility());

        // the strip of the same folder adds another one
        RecyclerView strip = editor.getView().findViewById(R.id.thumbnails);
        assertEquals(3, strip.getAdapter().getItemCount());
        tap(strip, 2);
        assertEquals(2, stickerView.getStickerCount());
        Bitmap shown = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new android.graphics.Canvas(shown));
        PointF center = stickerView.getCurrentSticker().getMappedCenter();
        assertEquals(Color.rgb(173, 20, 87), shown.getPixel((int) center.x, (int) center.y));
    }

    @Test
    public void stickerIsDraggedZoomedFlippedAndDeletedWithItsCorners() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity);
        ViewGroup panel = openStickerPanel(editor);
        tap(page(activity, (ViewPager) panel.findViewById(R.id.sticker_pager), 0), 0);
        StickerView stickerView = editor.stickerView;
        Sticker sticker = stickerView.getCurrentSticker();
        PointF start = sticker.getMappedCenter();

        drag(stickerView, start.x, start.y, start.x + 30, start.y + 10);
        PointF moved = sticker.getMappedCenter();
        assertEquals(start.x + 30, moved.x, 1f);
        assertEquals(start.y + 10, moved.y, 1f);

        // the zoom corner (bottom right) pulled away from the centre grows the sticker
        float side = corner(sticker, 1).x - corner(sticker, 0).x;
        PointF zoom = corner(sticker, 2);
        drag(stickerView, zoom.x, zoom.y, zoom.x + 20, zoom.y + 20);
        float[] corners = sticker.getMappedCorners();
        float grown = (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
        assertTrue(grown > side * 1.2f);
        assertEquals(moved.x, sticker.getMappedCenter().x, 1f);

        PointF flip = corner(sticker, 1);
        tapAt(stickerView, flip.x, flip.y);
        assertTrue(sticker.isFlippedHorizontally());

        PointF delete = corner(sticker, 0);
        tapAt(stickerView, delete.x, delete.y);
        assertEquals(0, stickerView.getStickerCount());
        assertNull(stickerView.getCurrentSticker());
    }

    @Test
    public void applyDrawsStickersIntoThePictureAndCancelRemovesThem() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity);
        Bitmap before = editor.getMainBit();
        ViewGroup panel = openStickerPanel(editor);
        tap(page(activity, (ViewPager) panel.findViewById(R.id.sticker_pager), 1), 0);
        StickerView stickerView = editor.stickerView;
        PointF center = stickerView.getCurrentSticker().getMappedCenter();
        apply(editor);

        Bitmap applied = editor.getMainBit();
        assertNotEquals(before, applied);
        assertEquals(Color.rgb(255, 193, 7), applied.getPixel((int) center.x, (int) center.y));
        assertNear(PHOTO, applied.getPixel(2, applied.getHeight() / 2));
        assertEquals(0, stickerView.getStickerCount());
        assertEquals(View.GONE, stickerView.getVisibility());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        panel = openStickerPanel(editor);
        tap(page(activity, (ViewPager) panel.findViewById(R.id.sticker_pager), 1), 0);
        assertEquals(1, stickerView.getStickerCount());
        cancel(editor);
        assertEquals(0, stickerView.getStickerCount());
        assertSame(applied, editor.getMainBit());
    }
}
