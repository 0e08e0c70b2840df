/*
 * Robolectric tests of the editor's sticker panel. A tab is picked, a grid cell is tapped to add a
 * sticker, the sticker is handled through its mapped corners (0 delete, 1 flip, 2 zoom), and the
 * result is applied into the photo or cancelled. The static helpers (`tapAt`, `corner`, `pick`,
 * `assertWholePicture`, `PHOTO`) are shared by the other editor tests. `pick` opens the panel
 * first and then returns whatever the StickerView has selected, so it relies on a newly added
 * sticker becoming the current one.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.stickers.Sticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * The photo editor's sticker panel and its tabs, picking, handling, applying and
 * cancelling stickers. The other tests of this job group use its sticker helpers too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    /**
     * This is the fill colour of the test photos. Pixel checks compare against it to tell photo
     * from sticker or text.
     */
    static final int PHOTO = Color.RED;

    /**
     * One down and one up at the same point with the same down time make a tap. The short real
     * pause separates it in time from the next call, yet two calls in a row still act as a double
     * tap in EditorTextTest.
     */
    static void tapAt(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        SystemClock.sleep(50);
        frames();
    }

    /**
     * `getMappedCorners` returns flat x,y pairs, so corner index i is read from positions 2i and
     * 2i+1. For example, index 2 uses entries 4 and 5.
     */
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
        // Pager pages are found by the fragment tag FragmentPagerAdapter gives them,
        // "android:switcher:<pager id>:<position>". A page that was never created has no fragment,
        // so this would fail.
        return (RecyclerView) ((FragmentActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /**
     * Taps the first cell in the chosen tab's grid and returns the sticker that tap added and
     * selected.
     */
    static Sticker pick(PhotoEditFragment editor, int tab) {
        tap(page(openStickerPanel(editor), tab), 0);
        return editor.stickerView.getCurrentSticker();
    }

    @Test
    public void panelTabsShowTheirGridsAndPickedStickersAreAdded() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), addPhoto("Camera", "edit", PHOTO));
        ViewPager pager = openStickerPanel(editor);
        // The tab views sit inside the tab strip's first child, not directly under `sticker_tabs`.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.getView().findViewById(R.id.sticker_tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        // The loop counts down from the last tab, so every click, including the one on tab 0,
        // moves the pager to a different page.
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            frames();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(3, page(pager, i).getAdapter().getItemCount());
            assertEquals(3, page(pager, i).getChildCount());
        }

        tap(page(pager, 0), 0);
        StickerView stickerView = editor.stickerView;
        // Adding a sticker puts the editor in mode 3 and closes the panel.
        assertEquals(3, editor.mode);
        assertEquals(1, stickerView.getStickerCount());
        assertEquals(View.GONE, editor.getView().findViewById(R.id.sticker_menu).getVisibility());
        // the strip of recent stickers (the same folder) adds another one
        RecyclerView strip = editor.getView().findViewById(R.id.thumbnails);
        assertEquals(3, strip.getAdapter().getItemCount());
        // The strip holds the same three stickers as the first tab. Tapping its third item adds a
        // second sticker, which becomes the current one.
        tap(strip, 2);
        assertEquals(2, stickerView.getStickerCount());
        PointF center = stickerView.getCurrentSticker().getMappedCenter();
        assertNear(Color.rgb(173, 20, 87), BitmapUtils.get(stickerView).getPixel((int) center.x, (int) center.y));
    }

    @Test
    public void stickerIsDraggedZoomedFlippedAndDeletedWithItsCorners() throws Exception {
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), addPhoto("Camera", "edit", PHOTO));
        Sticker sticker = pick(editor, 0);
        StickerView stickerView = editor.stickerView;
        PointF start = sticker.getMappedCenter();
        // Dragging from the sticker's centre by 30,10 must move its centre by the same amount,
        // within one pixel.
        stroke(stickerView, start.x, start.y, start.x + 30, start.y + 10);
        PointF moved = sticker.getMappedCenter();
        assertEquals(start.x + 30, moved.x, 1f);
        assertEquals(start.y + 10, moved.y, 1f);

        // the zoom corner pulled away from the centre grows the sticker about its centre
        float side = corner(sticker, 1).x - corner(sticker, 0).x;
        PointF zoom = corner(sticker, 2);
        stroke(stickerView, zoom.x, zoom.y, zoom.x + 20, zoom.y + 20);
        float[] c = sticker.getMappedCorners();
        // The top edge must now be over 1.2 times the old side, e.g. more than 120 for a side of
        // 100.
        assertTrue(Math.hypot(c[2] - c[0], c[3] - c[1]) > side * 1.2f);
        // The centre's x is unchanged, so the sticker grew about its centre rather than about a
        // corner.
        assertEquals(moved.x, sticker.getMappedCenter().x, 1f);

        PointF flip = corner(sticker, 1);
        tapAt(stickerView, flip.x, flip.y);
        assertTrue(sticker.isFlippedHorizontally());
        PointF delete = corner(sticker, 0);
        tapAt(stickerView, delete.x, delete.y);
        assertEquals(0, stickerView.getStickerCount());
    }

    /** An applied picture keeps the photo's aspect, with no empty band at its sides. */
    static void assertWholePicture(Bitmap picture, float aspect, int sides) {
        assertEquals(aspect, picture.getWidth() / (float) picture.getHeight(), 0.02f);
        assertNear(sides, picture.getPixel(1, picture.getHeight() / 2));
        assertNear(sides, picture.getPixel(picture.getWidth() - 2, picture.getHeight() / 2));
    }

    @Test
    public void applyDrawsStickersIntoThePictureAndCancelRemovesThem() throws Exception {
        Bitmap upright = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        upright.eraseColor(PHOTO);
        PhotoEditFragment editor = openEditor(AppTestSupport.startHome(), addPicture(upright));
        Bitmap before = editor.getMainBit();
        Sticker sticker = pick(editor, 1);
        PointF center = sticker.getMappedCenter();
        // The delete icon's place is taken before apply, so the test can later check that no icon
        // was drawn into the picture.
        PointF deleteIcon = corner(sticker, 0);
        press(editor, R.id.apply);
        Bitmap applied = editor.getMainBit();
        assertNotSame(before, applied);
        assertWholePicture(applied, 0.6f, PHOTO);
        // The picture is centred across the layer's width, e.g. in a 400-wide layer a 240-wide
        // picture starts at 80. The y coordinate is used unshifted, so this reading assumes the
        // picture fills the layer's height.
        float left = (editor.stickerView.getWidth() - applied.getWidth()) / 2f;   // the picture's in the layer
        assertNear(Color.rgb(255, 193, 7), applied.getPixel((int) (center.x - left), (int) center.y));
        // no selection frame or corner icons in the picture
        assertNear(PHOTO, applied.getPixel((int) Math.max(0, deleteIcon.x - left - 5), (int) deleteIcon.y - 5));
        assertEquals(0, editor.stickerView.getStickerCount());
        assertEquals(View.GONE, editor.stickerView.getVisibility());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        pick(editor, 1);
        assertEquals(1, editor.stickerView.getStickerCount());
        press(editor, R.id.cancel);
        assertEquals(0, editor.stickerView.getStickerCount());
        // Cancel drops the new sticker and leaves the committed bitmap object untouched.
        assertSame(applied, editor.getMainBit());
    }
}
