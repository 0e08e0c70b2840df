/*
 * Drives the collage screen end to end under Robolectric with native graphics, so the tests can
 * check real pixels. openCollage walks from the home screen through an answered album request to a
 * started CollageActivity, and every test begins there. The tests then tap tools by their mode
 * through tapMode, stroke views through the window, and check colours with near, which allows a
 * difference of under 10 per channel. The tests share no state; each one builds its own home
 * screen and photos through AppTestSupport.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BrushEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageBottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.TextEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.AlbumActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.CollageActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.brush.ColorPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;

/**
 * The collage maker's jobs, each reached from the home screen: the Collage tile, photos picked in
 * the album, then the collage screen that MainFragment starts. The templates stay hidden, so the
 * collage has no cells; these are the jobs that need none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobsTest {

    /**
     * Solid colours for the made-up photos, cycled by index so that photo i gets COLORS[i % 6];
     * with 16 photos, photo 6 is red again. The filter test relies on photo 0 having COLORS[0].
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /** Home, Collage tile, count photos handed back by the album, then the collage screen. */
    static ActivityController<CollageActivity> openCollage(int count) throws Exception {
        MainActivity home = AppTestSupport.startHome();
        deviceSetup(home);
        // Each photo is written to a Camera album with its own colour and wrapped as the album
        // would return it. The list is built before the tile is clicked but is only handed over in
        // the result below.
        ArrayList<SelectedItem> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            picked.add(new SelectedItem(AppTestSupport.addPhoto("Camera", "photo" + i, COLORS[i % COLORS.length])));
        }
        home.findViewById(R.id.collage).performClick();
        // Clicking the tile only records a start request. It is read back here so the test can
        // check it and answer it itself.
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a request started from a fragment, as
        // MainFragment's is, can carry extra bits above the code the caller chose.
        assertEquals(2000, album.requestCode & 0xffff);
        // The album is asked for between 2 and 16 photos; the first test opens the collage at both
        // bounds.
        assertEquals(16, album.intent.getIntExtra("limit", 0));
        assertEquals(2, album.intent.getIntExtra("minimum", 0));
        // Answering the recorded request with RESULT_OK and the picked list is what makes the home
        // screen start CollageActivity.
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // The collage intent carries the photo count, so the count passed in must come back
        // unchanged.
        assertEquals(count, collage.getIntExtra("COLLAGE_IMAGE_SIZE", 0));
        // The recorded intent is replayed into a real activity and taken through create, start,
        // resume and visible. frames then lets pending layout and posted work finish before the
        // controller is returned.
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, collage).setup();
        frames();
        return controller;
    }

    /** Taps the item of a tool list whose public field mode is the given one. */
    static void tapMode(Activity activity, int listId, Enum<?> mode) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // Checking visibility first makes a tool list that was never opened fail here, rather than
        // the test going on to tap nothing.
        assertEquals(View.VISIBLE, list.getVisibility());
        FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Items are matched by identity on their public mode field, read by reflection. An
            // item class without that field makes getField throw NoSuchFieldException, which the
            // test reports as an error.
            if (item.getClass().getField("mode").get(item) == mode) {
                tap(list, i);
                return;
            }
        }
        // Reached only when no item in the list carries the mode.
        throw new AssertionError(mode + " not listed");
    }

    static boolean near(int expected, int actual) {
        // True when each of red, green and blue differs by at most 9; alpha is ignored, so a
        // half-transparent blue still matches opaque blue. This lets small colour shifts from
        // drawing pass.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 10 && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
    }

    /** Pixels of the stickers as the saved image gets them whose colour is near the given one. */
    static int pixelsNear(StickerView stickers, int color) {
        // createBitmap renders the sticker layer on its own, so the collage background never adds
        // to the count.
        Bitmap bitmap = stickers.createBitmap();
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // Only pixels with alpha above 200 count, so anti-aliased edges that fade towards
                // transparent are left out.
                if (Color.alpha(p) > 200 && near(color, p)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A one-finger stroke across the middle of the view, sent to the window as a finger would. */
    static void stroke(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The stroke runs along the view's vertical centre, from 10 px inside its left edge to 10
        // px inside its right, in window coordinates. For example, a view at x 0 that is 1080 wide
        // gets a stroke from 10 to 1070.
        float y = at[1] + view.getHeight() / 2f;
        // The events go to the decor view, so the window dispatches them to whichever view is on
        // top at that point, as it would for a real finger.
        AppTestSupport.stroke(activity.getWindow().getDecorView(), at[0] + 10, y, at[0] + view.getWidth() - 10, y);
    }

    @Test
    public void pickedPhotosOpenTheCollageWithItsBottomBar() throws Exception {
        // Both ends of the album's range, 2 and 16, must open the same screen.
        for (int count : new int[]{2, 16}) {
            CollageActivity activity = openCollage(count).get();
            RecyclerView bottomBar = activity.findViewById(R.id.bottom_tool_mode);
            assertTrue(bottomBar.isShown());
            // Nine bottom tools are listed, with the template tool first.
            assertEquals(9, bottomBar.getAdapter().getItemCount());
            TextView first = bottomBar.getChildAt(0).findViewById(R.id.bottom_icon_name);
            assertEquals(activity.getString(R.string.template), first.getText().toString());
            // The template strip lists every template; with the templates hidden none has cells.
            RecyclerView strip = activity.findViewById(R.id.icon_list_view);
            assertTrue(strip.isShown());
            // The count of 20 matches the template names listed in CollageRulesTest.
            assertEquals(20, strip.getAdapter().getItemCount());
            View collage = activity.findViewById(R.id.collage_operation);
            assertTrue(collage.isShown());
            assertNotNull(activity.findViewById(R.id.collage_background));
            // With photos, the screen stays open; the bare intents below are the case where it
            // finishes.
            assertFalse(activity.isFinishing());
        }
        // Started without the photo list, or with an empty one: the screen opens and closes.
        for (Intent bare : new Intent[]{new Intent(), new Intent().putStringArrayListExtra("COLLAGE_URIS", new ArrayList<>())}) {
            bare.setClass(RuntimeEnvironment.getApplication(), CollageActivity.class);
            // Each bare intent is run through the whole lifecycle; the test passes as long as no
            // step throws.
            Robolectric.buildActivity(CollageActivity.class, bare).setup().pause().stop().destroy();
        }
    }

    @Test
    public void backgroundFromTheGalleryOrAReadyMadeSet() throws Exception {
        CollageActivity activity = openCollage(2).get();
        View background = activity.findViewById(R.id.collage_background);
        // BACKGROUND fills gb_option with the background sources, GALLERY among them.
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.BACKGROUND);

        tapMode(activity, R.id.gb_option, BGenum.GALLERY);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // Unlike the home screen's request, this one is compared whole, because the activity
        // starts it itself. It asks for a single photo.
        assertEquals(2001, album.requestCode);
        assertEquals(1, album.intent.getIntExtra("limit", 0));
        ArrayList<SelectedItem> picked = new ArrayList<>();
        picked.add(new SelectedItem(AppTestSupport.addPhoto("Camera", "wall", Color.BLUE)));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        // The picked photo loads asynchronously, so the test polls until the centre pixel of the
        // background turns blue.
        waitUntil("gallery photo behind the collage", () -> near(Color.BLUE, centre(background)));

        // Each ready-made set is paired with the asset that its second item is expected to show.
        // COLOR has no asset, and its second item is expected to give black.
        Object[][] sets = {{BGenum.FLOWER, "backgrounds/flowers/flowers_02.jpg"}, {BGenum.ART, "backgrounds/art/art_02.jpg"},
                {BGenum.NIGHT, "backgrounds/night/night_02.jpg"}, {BGenum.NATURE, "backgrounds/nature/nature_02.jpg"},
                {BGenum.LIGHT, "backgrounds/light/light_02.jpg"}, {BGenum.INTERIOR, "backgrounds/interior/interior_02.jpg"},
                {BGenum.COLOR, null}};
        for (Object[] set : sets) {
            tapMode(activity, R.id.gb_option, (BGenum) set[0]);
            RecyclerView items = activity.findViewById(R.id.bg_items);
            // At least five items must be listed before the second one is tapped.
            assertTrue(set[0] + " listed", items.isShown() && items.getAdapter().getItemCount() >= 5);
            tap(items, 1);
            int expected = Color.BLACK;
            if (set[1] != null) {
                // The expected colour is read from the asset's own centre pixel, so the check does
                // not depend on what the picture shows.
                try (InputStream in = activity.getAssets().open((String) set[1])) {
                    Bitmap asset = BitmapFactory.decodeStream(in);
                    expected = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
                }
            }
            assertTrue(set[0] + " background shown", near(expected, centre(background)));
        }
    }

    @Test
    public void filterBarFromThePhotosThenAFilterAndItsStrength() throws Exception {
        CollageActivity activity = openCollage(3).get();
        // The photos reach the collage as file paths. Moving the first file aside makes its
        // preview fail to load.
        File first = new File(activity.getIntent().getStringArrayListExtra("COLLAGE_URIS").get(0));
        File aside = new File(first.getPath() + ".aside");
        assertTrue(first.renameTo(aside));                                     // a preview that fails to load
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.FILTER);
        // Even when loading fails, the dialog shown for it must go away.
        Dialog failed = ShadowDialog.getLatestDialog();
        waitUntil("the loading dialog gone after the failure", () -> !failed.isShowing());
        // The file is restored before the bar is opened again.
        assertTrue(aside.renameTo(first));
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.FILTER);   // tapped again it closes, then opens
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.FILTER);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the loading dialog gone", () -> !loading.isShowing());
        RecyclerView bar = activity.findViewById(R.id.secondary_menu).findViewById(R.id.recycler_view);
        assertTrue(bar.isShown());
        // The bar has one item per GPUFilterType value.
        assertEquals(GPUFilterType.values().length, bar.getAdapter().getItemCount());
        ImageView icon = bar.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filter_icon);
        // Filter icons are previews of the first photo, so once the second item's drawable is set,
        // its centre must be near COLORS[0].
        waitUntil("icons from the first photo", () -> icon.getDrawable() != null && near(COLORS[0], centre(icon)));
        tap(bar, 1);
        // Applying a filter must not bring the loading dialog back.
        assertFalse(loading.isShowing());
        tap(bar, 1);                                                            // the same filter again: its strength
        SeekBar strength = activity.findViewById(R.id.adjust_seek_bar);
        waitUntil("the strength slider", strength::isShown);
        drag(strength, 0.4f);
        // Dragging to 0.4 of the track is expected to land at 40 within 2, which holds for a
        // slider running from 0 to 100.
        assertEquals(40, strength.getProgress(), 2);
        assertFalse(loading.isShowing());
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.ADJUST);   // the bar is drawn as it hides
        // The screenshot is written under target so it can be inspected; nothing is asserted on
        // it.
        screenshot(activity, new File("target/collage-filter-left.png"));
    }

    @Test
    public void stickerFromThePickerLandsOnTheCollage() throws Exception {
        CollageActivity activity = openCollage(2).get();
        StickerView stickers = activity.findViewById(R.id.collage_sticker);
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.STICKER);
        View panel = activity.findViewById(R.id.sticker_menu);
        assertTrue(panel.isShown());
        // The grid is found by type inside the panel.
        RecyclerView grid = findView(panel, RecyclerView.class, null);
        assertNotNull("sticker grid", grid);
        View thumb = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_item);
        Rect shown = new Rect();
        // The first thumbnail must be fully on screen: the height of its visible rect must equal
        // its own height, so a clipped panel fails.
        assertTrue("whole thumbnail", thumb.getGlobalVisibleRect(shown) && shown.height() == thumb.getHeight());
        tap(grid, 0);
        // One tap adds exactly one sticker and hides the panel.
        assertEquals(1, stickers.getStickerCount());
        assertEquals(View.GONE, panel.getVisibility());
        Bitmap drawn = stickers.createBitmap();
        // Any non-zero alpha at the centre of the sticker layer shows that the new sticker was
        // placed there.
        assertTrue("sticker drawn", Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)) > 0);
    }

    @Test
    public void textIsAddedEditedAndStyled() throws Exception {
        CollageActivity activity = openCollage(2).get();
        StickerView stickers = activity.findViewById(R.id.collage_sticker);
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.TEXT);

        // ADD creates a TextSticker that becomes the current sticker, holding the edit_your_text
        // string.
        tapMode(activity, R.id.gb_option, TextEnum.ADD);
        TextSticker text = (TextSticker) stickers.getCurrentSticker();
        assertEquals(activity.getString(R.string.edit_your_text), text.getText());
        // The new text is expected to be drawn in blue.
        assertTrue("blue text", pixelsNear(stickers, Color.BLUE) > 0);

        tapMode(activity, R.id.gb_option, TextEnum.EDIT);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The dialog's EditText is filled, and then its positive button confirms the change.
        findView(edit.getWindow().getDecorView(), EditText.class, null).setText("Hello");
        ((androidx.appcompat.app.AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        assertEquals("Hello", ((TextSticker) stickers.getCurrentSticker()).getText());

        tapMode(activity, R.id.gb_option, TextEnum.COLOR);
        RecyclerView colours = activity.findViewById(R.id.color_items);
        // The first swatch's colour is read from its model rather than written out, so the check
        // follows whatever colour the list starts with.
        int red = ((ColorPickerModel) ((FastAdapter<?>) colours.getAdapter()).getItem(0)).color;
        tap(colours, 0);
        assertTrue("recoloured text", pixelsNear(stickers, red) > 0);
        // No blue pixels may remain, which shows that the recolour replaced the colour rather than
        // drawing a second copy.
        assertEquals(0, pixelsNear(stickers, Color.BLUE));

        tapMode(activity, R.id.gb_option, TextEnum.OPACITY);
        SeekBar opacity = activity.findViewById(R.id.text_opacity);
        assertTrue(opacity.isShown());
        // After progress 60, no pixel may be more opaque than alpha 61, which allows one step of
        // rounding. The slider value is therefore expected to become the text's alpha.
        opacity.setProgress(60);
        Bitmap faded = stickers.createBitmap();
        int maxAlpha = 0;
        for (int x = 0; x < faded.getWidth(); x++) {
            for (int y = 0; y < faded.getHeight(); y++) {
                maxAlpha = Math.max(maxAlpha, Color.alpha(faded.getPixel(x, y)));
            }
        }
        assertTrue("faded text " + maxAlpha, maxAlpha > 0 && maxAlpha <= 61);

        tapMode(activity, R.id.gb_option, TextEnum.FONT);
        Bitmap before = stickers.createBitmap();
        // In FONT mode the same color_items list holds fonts, and tapping the fourth one must
        // change the rendered bitmap.
        tap(activity.findViewById(R.id.color_items), 3);
        assertFalse("new font drawn", before.sameAs(stickers.createBitmap()));
    }

    @Test
    public void brushDrawsErasesAndUndoes() throws Exception {
        CollageActivity activity = openCollage(2).get();
        View brush = activity.findViewById(R.id.collage_brush);
        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.BRUSH);
        // The brush tool shows the undo/redo bar.
        assertTrue("undo/redo shown", activity.findViewById(R.id.redoView).isShown());

        tapMode(activity, R.id.gb_option, BrushEnum.COLOR);
        RecyclerView colours = activity.findViewById(R.id.color_items);
        int colour = ((ColorPickerModel) ((FastAdapter<?>) colours.getAdapter()).getItem(0)).color;
        tap(colours, 0);
        tapMode(activity, R.id.gb_option, BrushEnum.SIZE);
        SeekBar size = activity.findViewById(R.id.brush_size);
        assertTrue(size.isShown());
        // Size 60 is wide enough that a pixel 25 px below the stroke's centre line is still
        // painted, since half of 60 is 30.
        size.setProgress(60);

        stroke(activity, brush);
        int cx = brush.getWidth() / 2, cy = brush.getHeight() / 2;
        // BitmapUtils.get renders the brush view. The centre pixel lies on the stroke, which was
        // drawn along the vertical middle.
        assertTrue("stroke in the picked colour", near(colour, BitmapUtils.get(brush).getPixel(cx, cy)));
        assertTrue("stroke as wide as picked", near(colour, BitmapUtils.get(brush).getPixel(cx, cy + 25)));

        activity.findViewById(R.id.undo).performClick();
        // Undo removes the stroke, leaving a fully transparent pixel; redo puts the colour back.
        assertEquals(0, Color.alpha(BitmapUtils.get(brush).getPixel(cx, cy)));
        activity.findViewById(R.id.redo).performClick();
        assertTrue(near(colour, BitmapUtils.get(brush).getPixel(cx, cy)));

        tapMode(activity, R.id.gb_option, BrushEnum.ERASER);
        stroke(activity, brush);
        // The eraser stroke along the same line clears the paint back to full transparency.
        assertEquals(0, Color.alpha(BitmapUtils.get(brush).getPixel(cx, cy)));
    }

    @Test
    public void saveWritesTheImageAndTheDialogSharesIt() throws Exception {
        CollageActivity activity = openCollage(2).get();
        activity.findViewById(R.id.save_item_button).performClick();
        frames();
        // The save dialog is a fragment found by the activity's TAG field.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.TAG);
        assertNotNull("save dialog", dialog);
        assertTrue(dialog.getDialog().isShowing());
        View content = dialog.getView();
        String path = ((TextView) content.findViewById(R.id.path)).getText().toString();
        // The dialog shows the written path, which must name a non-empty file.
        assertTrue("written " + path, new File(path).length() > 0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // A bounds-only decode reads the image size without loading its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertTrue(Math.max(size.outWidth, size.outHeight) >= 960);
        // The resolution label is the width, then " X ", then the height, for example "1080 X
        // 1440".
        assertEquals(size.outWidth + " X " + size.outHeight, ((TextView) content.findViewById(R.id.resolution)).getText().toString());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue("the collage's background saved",
                near(centre(activity.findViewById(R.id.collage_background)), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));

        RecyclerView share = content.findViewById(R.id.share_list);
        // There are five share targets. The first, tapped with nothing installed, shows
        // app_not_found.
        assertEquals(5, share.getAdapter().getItemCount());
        tap(share, 0);
        assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package with that name in Robolectric's package manager makes the fourth
        // target send straight to it.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        tap(share, 3);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        tap(share, 4);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The fifth target sends without a package, leaving the choice to the system, and attaches
        // the image as EXTRA_STREAM.
        assertNull(sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        TextView home = content.findViewById(R.id.fsd_confirm);
        assertEquals(activity.getString(R.string.home), home.getText().toString());
        home.performClick();
        // Home finishes the activity, and the saved file stays on disk.
        assertTrue(activity.isFinishing());
        assertTrue(new File(path).exists());
    }

    @Test
    public void leavingAsksFirstAndBackClosesTheSaveDialogThenTheStickerPanel() throws Exception {
        ActivityController<CollageActivity> controller = openCollage(2);
        CollageActivity activity = controller.get();
        // Cancel on an unsaved collage asks first, with the exit_warning message.
        activity.findViewById(R.id.cancel_item_button).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(activity.getString(R.string.exit_warning), shadowOf(ask).getMessage().toString());
        // The negative button keeps the user on the screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        tapMode(activity, R.id.bottom_tool_mode, CollageBottomEnum.STICKER);
        View panel = activity.findViewById(R.id.sticker_menu);
        // The save dialog opens on top of the sticker panel, which is still open.
        activity.findViewById(R.id.save_item_button).performClick();
        frames();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.TAG);
        assertTrue(dialog.isAdded());
        // The first back closes the dialog while the panel stays. A second back hides the panel,
        // and the activity still does not finish.
        activity.onBackPressed();
        frames();
        assertFalse("save dialog closed", dialog.isAdded());
        assertTrue(panel.isShown());
        activity.onBackPressed();
        frames();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());

        // Another template makes the collage unsaved again: leaving asks, and Exit closes it.
        tap(activity.findViewById(R.id.icon_list_view), 1);
        // A template tap makes the collage unsaved, so back now shows the confirm dialog instead
        // of finishing.
        activity.onBackPressed();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The positive button leaves the screen, finishing with RESULT_CANCELED.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The controller is driven through to destroy so that teardown runs on the finished
        // activity.
        controller.pause().stop().destroy();
    }
}
