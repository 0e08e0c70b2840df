/*
 * Pins down the rules behind the shell's flows, each test starting from home or from the
 * subscription check itself. Photos are added through AppTestSupport.addPhoto and read back
 * through the picker grid or the folder grid. The order helper scrolls to a picker row and lays
 * out the grid so that row's pick-order label can be read. Premium state is checked both in the
 * store behind getTDB and in Utility.isPremium.
 */
package selfie.photo.editor.photoeditor.collagemaker.shell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.AlbumActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;
import selfie.photo.editor.photoeditor.collagemaker.fragments.DashBoardFragment;
import selfie.photo.editor.photoeditor.collagemaker.proapp.InAppActivity;
import selfie.photo.editor.photoeditor.collagemaker.proapp.Subscription;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.tap;

/**
 * The rules the shell's jobs rest on: the picker's minimum and limit, the folder grouping of the
 * folder grid, the premium check against the billing service, and the pro screen's error messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    /**
     * Clears the cached premium flag and the billing switch so every test starts unpaid.
     */
    @After
    public void tearDown() {
        Utility.isPremium = null;
        IInAppBillingService.setOwnedForTest(false);
    }

    /**
     * Adds seventeen photos, one more than the picker's limit.
     */
    @Test
    public void pickerKeepsBetweenMinimumAndLimitInPickingOrder() throws Exception {
        MainActivity home = AppTestSupport.startHome();
        for (int i = 0; i < 17; i++) {
            // Red values 0, 15 up to 240 give each photo distinct content, and all stay within 0
            // to 255.
            AppTestSupport.addPhoto("Camera", "p" + i, Color.rgb(i * 15, 0, 0));
        }
        home.findViewById(R.id.collage).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        RecyclerView grid = album.findViewById(R.id.album_grid);
        TextView count = album.findViewById(R.id.album_count);

        // A single pick is below the minimum of 2, so Done shows album_minimum and the picker
        // stays open.
        tap(grid, 0);
        album.findViewById(R.id.album_done).performClick();
        assertEquals(album.getString(R.string.album_minimum, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());

        // Picks positions 1 to 15, which makes 16 picks in all.
        for (int i = 1; i < 16; i++) {
            tap(grid, i);
        }
        assertEquals("16 / 16 selected", count.getText().toString());
        // The seventeenth pick is refused with album_limit, and the count stays at 16.
        tap(grid, 16);
        assertEquals(album.getString(R.string.album_limit, 16), ShadowToast.getTextOfLatestToast());
        assertEquals("16 / 16 selected", count.getText().toString());

        // Unpicking the first renumbers the rest; the 17th then fits, last in the order.
        tap(grid, 0);
        // Unpicking position 0 shifts every later pick down by one, so position 1 becomes "1".
        // Position 16 then fits as pick 16.
        tap(grid, 16);
        assertEquals("1", order(grid, 1));
        assertEquals("16", order(grid, 16));
        // An unpicked row hides its order label.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_order).getVisibility());
        album.findViewById(R.id.album_done).performClick();
        assertTrue(album.isFinishing());
        ArrayList<SelectedItem> images = shadowOf(album).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals(16, images.size());
        // The grid is newest first, so position 1 holds p15 and position 16 holds p0. The result
        // follows picking order: p15 first and p0 sixteenth.
        assertTrue(images.get(0).path.endsWith("p15.jpg"));
        assertTrue(images.get(15).path.endsWith("p0.jpg"));
    }

    @Test
    public void folderGridGroupsPhotosByFolderIncludingOneWithNoName() throws Exception {
        MainActivity home = AppTestSupport.startHome();
        // Added oldest first; the store lists them newest first: A/x, (no name)/w, B/y, A/z.
        String z = AppTestSupport.addPhoto("A", "z", Color.RED);
        String y = AppTestSupport.addPhoto("B", "y", Color.GREEN);
        // A photo with no folder name forms its own group.
        String w = AppTestSupport.addPhoto(null, "w", Color.GRAY);
        String x = AppTestSupport.addPhoto("A", "x", Color.BLUE);
        // Opening the editor tile fills the static DashBoardFragment.al_images list.
        home.findViewById(R.id.editor_file).performClick();
        AppTestSupport.idle();

        // Groups follow the first appearance of each folder in the newest-first listing: A (x, z),
        // then the unnamed group (w), then B (y). Paths in a group keep the listing order.
        assertEquals(3, DashBoardFragment.al_images.size());
        assertEquals(Arrays.asList(x, z), DashBoardFragment.al_images.get(0).getAl_imagepath());
        assertEquals(Arrays.asList(w), DashBoardFragment.al_images.get(1).getAl_imagepath());
        assertEquals(Arrays.asList(y), DashBoardFragment.al_images.get(2).getAl_imagepath());
        GridView folders = home.findViewById(R.id.gv_folder);
        ShellJobsTest.layout(folders);
        // The unnamed group's tile shows an empty name, and each tile shows its photo count.
        String[] names = {"A", "", "B"};
        String[] counts = {"2", "1", "1"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) folders.getChildAt(i).findViewById(R.id.tv_folder)).getText().toString());
            assertEquals(counts[i], ((TextView) folders.getChildAt(i).findViewById(R.id.tv_folder_count)).getText().toString());
        }
    }

    @Test
    public void ownedPurchaseWithoutValidSignatureDoesNotMakePremium() {
        // The billing stub reports an owned purchase, yet the check must leave IS_PREMIUM unset.
        IInAppBillingService.setOwnedForTest(true);
        new Subscription(AppConfig.getInstance()).checkSubscription();
        // Lets the check's queued work finish before the flag is read.
        AppTestSupport.idle();
        assertFalse(AppConfig.getInstance().getTDB().getBoolean("IS_PREMIUM", false));

        MainActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.get_pro).performClick();
        InAppActivity pro = Robolectric.buildActivity(InAppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.idle();
        // The pro screen then reports failed_connection in a dialog, and the button must not read
        // purchased.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(pro.getString(R.string.failed_connection), message.getText().toString());
        assertNotEquals(pro.getString(R.string.purchased), ((Button) pro.findViewById(R.id.payment)).getText().toString());
        assertFalse(AppConfig.getInstance().getTDB().getBoolean("IS_PREMIUM", false));
        assertFalse(Utility.isPremium());
    }

    @Test
    public void buyFailureNamesMissingPlayServicesThenMissingNetwork() {
        MainActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.get_pro).performClick();
        InAppActivity pro = Robolectric.buildActivity(InAppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.idle();
        Button buy = pro.findViewById(R.id.payment);

        // With no store package installed, buying shows google_play_service_error.
        buy.performClick();
        assertEquals(pro.getString(R.string.google_play_service_error), ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock 800 ms ahead so delayed tasks run. The button must be
        // enabled again afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(buy.isEnabled());

        ShellJobsTest.installPlayServices();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so with the store present the failure becomes
        // no_network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        buy.performClick();
        assertEquals(pro.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(Utility.isPremium());
    }

    /**
     * Scrolls to the position and lays out the grid so a view holder exists for it. Without this,
     * findViewHolderForAdapterPosition finds nothing for rows that are off screen.
     */
    static String order(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        ShellJobsTest.layout(grid);
        TextView label = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.album_order);
        // Only picked rows show a visible label, so this also confirms the row is picked.
        assertEquals(View.VISIBLE, label.getVisibility());
        return label.getText().toString();
    }
}
