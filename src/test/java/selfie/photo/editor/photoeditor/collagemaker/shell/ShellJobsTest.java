/*
 * Drives the home shell under Robolectric, one flow per test. Robolectric never starts the
 * activities that the code under test launches, so each test takes the next started intent from
 * the caller's shadow and builds that activity itself. Control passes from screen to screen as it
 * would on a device. Picker results come back through receiveResult with the picker's own result
 * intent. Static state outlives each test and is cleared by tearDown: the cached premium flag, the
 * billing test switch and the database handler. Two helpers, installPlayServices and layout, are
 * shared with the rules tests.
 */
package selfie.photo.editor.photoeditor.collagemaker.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.AlbumActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.CollageActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.RecentItem;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.fragments.MainFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.RecentFileFragment;
import selfie.photo.editor.photoeditor.collagemaker.intro.FirstSlide;
import selfie.photo.editor.photoeditor.collagemaker.intro.IntroActivity;
import selfie.photo.editor.photoeditor.collagemaker.intro.SecondSlide;
import selfie.photo.editor.photoeditor.collagemaker.intro.ThirdSlide;
import selfie.photo.editor.photoeditor.collagemaker.proapp.InAppActivity;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's jobs, each from the app's start: intro, permissions, the Collage and Recent tiles
 * (the Editor and Camera tiles are walked by the editor's and the camera's tests), the pro screen,
 * leaving the home screen and the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Static fields survive from one test to the next. Without this reset, a premium flag cached
     * by premiumUserLeavesWithBackTwice, or an owned purchase, would make later tests see a paid
     * user. Recent rows could also carry over through the cached handler.
     */
    @After
    public void tearDown() {
        // A null cache makes the next Utility.isPremium() read the stored value again.
        Utility.isPremium = null;
        IInAppBillingService.setOwnedForTest(false);
        CVDatabaseHandler.cvDatabaseHandler = null;
    }

    @Test
    public void firstLaunchShowsThreeSlidesDoneOpensHomeAndLaterLaunchOpensHome() {
        // Granting permissions first lets the launch reach the intro rather than the permission
        // request that deniedPermissionsAreAskedForThenTheAppCloses covers.
        AppTestSupport.grantPermissions();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh install has no intro flag stored, so the first MainActivity hands off to
        // IntroActivity.
        Intent introIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), introIntent.getComponent().getClassName());

        // Builds the intro from the captured intent, so it sees any extras MainActivity put on it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        // Lets queued work run so the pager's slides are attached before views are searched.
        AppTestSupport.idle();
        ViewPager pager = AppTestSupport.findView(intro.getWindow().getDecorView(), ViewPager.class, null);
        Button done = AppTestSupport.findView(intro.getWindow().getDecorView(), Button.class, "Done");
        Class<?>[] slides = {FirstSlide.class, SecondSlide.class, ThirdSlide.class};
        int[] titles = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3};
        assertEquals(3, pager.getAdapter().getCount());
        // Walks pages 0 to 2 without animation, then checks the slide class, that it is resumed,
        // its title and the Done button on each page.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            AppTestSupport.idle();
            // Asks the adapter for the fragment at position i, so the checks run on the slide the
            // pager holds.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(slides[i], shown.getClass());
            assertTrue(shown.isResumed());
            // The title is taken to be the first child of the slide's root view.
            assertEquals(intro.getString(titles[i]), ((TextView) ((ViewGroup) shown.getView()).getChildAt(0)).getText().toString());
            // Done must be INVISIBLE, not GONE, on pages 0 and 1, and VISIBLE only on page 2, the
            // last.
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, done.getVisibility());
        }
        // Done must both finish the intro and start home, so the next started intent is read from
        // the intro's shadow.
        done.performClick();
        assertTrue(intro.isFinishing());
        Intent homeIntent = shadowOf(intro).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        AppTestSupport.idle();
        // Home opened from the intro shows MainFragment.
        assertTrue(home.getCurrentFragment() instanceof MainFragment);

        // A later launch, after the intro has been completed, must start nothing and open
        // MainFragment directly.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
        assertTrue(later.getCurrentFragment() instanceof MainFragment);
    }

    @Test
    public void deniedPermissionsAreAskedForThenTheAppCloses() {
        // Marks the intro as seen but grants nothing, so launch goes straight to the permission
        // request.
        AppConfig.getInstance().getTDB().putBoolean(MainActivity.FIRST_TIME_INTRO, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same request code is passed back to onRequestPermissionsResult below, so the
        // activity treats the reply as its own request.
        assertEquals(122, request.requestCode);
        assertEquals(Arrays.asList(AppTestSupport.PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // No fragment is shown while permissions are missing.
        assertNull(activity.getCurrentFragment());
        assertFalse(activity.isFinishing());

        // Builds one denial per requested permission, matching the array length the activity
        // receives.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(122, request.requestedPermissions, denied);
        AppTestSupport.idle();
        assertTrue(activity.isFinishing());
        // Never asking again counts as a permanent denial: the app settings screen is offered.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
        assertNull(activity.getCurrentFragment());
    }

    @Test
    public void collagePicksInThePickerAndOpensTheCollageScreen() throws Exception {
        MainActivity home = AppTestSupport.startHome();
        // Older is added before newer.
        String older = AppTestSupport.addPhoto("Camera", "one", Color.RED);
        String newer = AppTestSupport.addPhoto("Camera", "two", Color.GREEN);
        home.findViewById(R.id.collage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is told to accept 2 to 16 photos. The default of 0 makes an absent extra
        // fail.
        assertEquals(16, pick.intent.getIntExtra("limit", 0));
        assertEquals(2, pick.intent.getIntExtra("minimum", 0));

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.album_grid);
        // The grid lists newest first, so position 1 is older and position 0 is newer. Tapping 1
        // then 0 picks them in the order older, newer.
        AppTestSupport.tap(grid, 1);
        AppTestSupport.tap(grid, 0);
        // The count label reads picks, then the limit.
        assertEquals("2 / 16 selected", ((TextView) album.findViewById(R.id.album_count)).getText().toString());
        album.findViewById(R.id.album_done).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // Returns the picker's result to home as if the picker had closed, and home then starts
        // CollageActivity.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // URIs keep the picking order, and COLLAGE_IMAGE_SIZE equals the number picked, 2.
        assertEquals(Arrays.asList(older, newer), collage.getStringArrayListExtra("COLLAGE_URIS"));
        assertEquals(2, collage.getIntExtra("COLLAGE_IMAGE_SIZE", 0));
    }

    @Test
    public void recentListOpensAPhotoInTheEditor() throws Exception {
        MainActivity home = AppTestSupport.startHome();
        String path = AppTestSupport.addPhoto("Collage Maker", "saved", Color.YELLOW);
        // Writes a row straight into the database so the Recent list has exactly one entry that
        // points at a real photo.
        RecentItem item = new RecentItem();
        item.setId(1);
        item.setTitle("saved.jpg");
        item.setDate("2024-01-01");
        item.setPath(path);
        CVDatabaseHandler.getInstance(home).addRecentImage(item);

        home.findViewById(R.id.recent_file).performClick();
        AppTestSupport.idle();
        assertTrue(home.getCurrentFragment() instanceof RecentFileFragment);
        // The empty-state view is hidden once there is at least one row.
        assertEquals(View.GONE, home.findViewById(R.id.recent_empty).getVisibility());
        RecyclerView list = home.findViewById(R.id.recent_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row replaces the current fragment with PhotoEditFragment, which carries the
        // row's path under "URL".
        AppTestSupport.tap(list, 0);
        assertTrue(home.getCurrentFragment() instanceof PhotoEditFragment);
        assertEquals(path, home.getCurrentFragment().getArguments().getString("URL"));
    }

    @Test
    public void proScreenShowsFeaturesAndPriceAndBuyEndsUnpaid() {
        MainActivity home = AppTestSupport.startHome();
        View crown = home.findViewById(R.id.get_pro);
        // The crown is shown only to a user who has not paid.
        assertEquals(View.VISIBLE, crown.getVisibility());
        crown.performClick();
        Intent proIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), proIntent.getComponent().getClassName());
        // A device with the store's services, online.
        installPlayServices();
        // Built after installPlayServices, so the screen finds the store package present.
        InAppActivity pro = Robolectric.buildActivity(InAppActivity.class, proIntent).setup().get();
        AppTestSupport.idle();

        RecyclerView features = pro.findViewById(R.id.recycleView);
        // The list has no child rows until it is measured and laid out.
        layout(features);
        assertEquals(3, features.getAdapter().getItemCount());
        // Checks the first and last of the three feature rows.
        assertEquals(pro.getString(R.string.remove_ads), ((TextView) features.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(pro.getString(R.string.support_developer), ((TextView) features.getChildAt(2).findViewById(R.id.title)).getText().toString());
        Button buy = pro.findViewById(R.id.payment);
        // The price shown before buying must still be there after the purchase fails.
        assertEquals("$2.99", buy.getText().toString());

        // The click ends unpaid: a toast, an alert titled unknown_error, an unchanged price and no
        // premium flag in the store or in Utility.
        buy.performClick();
        AppTestSupport.idle();
        assertEquals(pro.getString(R.string.unable_to_process_request), ShadowToast.getTextOfLatestToast());
        Dialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(pro.getString(R.string.unknown_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("$2.99", buy.getText().toString());
        assertFalse(AppConfig.getInstance().getTDB().getBoolean("IS_PREMIUM", false));
        assertFalse(Utility.isPremium());
    }

    @Test
    public void backOnHomeShowsExitDialogWhoseNoStaysAndExitLeaves() {
        MainActivity home = AppTestSupport.startHome();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Keeps the current ad so it can be compared by identity after No.
        Object oldAd = home.nativeHandlerAd;
        // No closes the dialog and leaves home on MainFragment.
        dialog.findViewById(R.id.no_button).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(home.getCurrentFragment() instanceof MainFragment);
        // No asks for a fresh ad for the next exit dialog.
        assertTrue(home.nativeHandlerAd != oldAd);

        // A second home checks Exit on an activity whose dialog has not been dismissed before.
        MainActivity again = AppTestSupport.startHome();
        again.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.exit), ((Button) second.findViewById(R.id.exit_button)).getText().toString());
        // Exit closes the dialog and finishes home.
        second.findViewById(R.id.exit_button).performClick();
        assertFalse(second.isShowing());
        assertTrue(again.isFinishing());
    }

    @Test
    public void premiumUserLeavesWithBackTwice() {
        // Stores the premium flag, then clears the cache so the next check reads the stored value.
        AppConfig.getInstance().getTDB().putBoolean("IS_PREMIUM", true);
        Utility.isPremium = null;
        MainActivity home = AppTestSupport.startHome();
        // The crown is hidden for premium users.
        assertEquals(View.GONE, home.findViewById(R.id.get_pro).getVisibility());
        // No exit dialog appears. The first back only shows press_again_to_exit, and the second
        // back finishes.
        home.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(home.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingDialogShowsWhenDue() {
        AppTestSupport.grantPermissions();
        // Skips both the intro and the permission request so home opens and only the rating prompt
        // is under test.
        AppConfig.getInstance().getTDB().putBoolean(MainActivity.FIRST_TIME_INTRO, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After setup, returns one to four show no dialog, and the fifth shows the rating prompt.
        for (int use = 1; use <= 4; use++) {
            // Each cycle leaves the activity and comes back to it, the way switching apps does.
            controller.pause().stop().restart().resume();
            AppTestSupport.idle();
            assertNull(ShadowDialog.getLatestDialog());
        }
        controller.pause().stop().restart().resume();
        AppTestSupport.idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals(controller.get().getString(R.string.rate_now), ((Button) rating.findViewById(R.id.rating_rate)).getText().toString());
        // Later dismisses the prompt without leaving home.
        rating.findViewById(R.id.rating_later).performClick();
        assertFalse(rating.isShowing());
    }

    /**
     * Registers a package named com.google.android.gms with the shadow package manager, so a check
     * for that package finds it for the rest of the test.
     */
    static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** Measures and lays out a list at its on-screen size so its rows exist. */
    static void layout(View list) {
        // A list that has never been laid out measures 0 by 0, so each side is forced to at least
        // 480 by 800. Example: a width of 0 becomes 480, and a width of 600 stays 600.
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 480), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 800), View.MeasureSpec.EXACTLY));
        // Keeps the list's current position and applies only the new size.
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
    }
}
