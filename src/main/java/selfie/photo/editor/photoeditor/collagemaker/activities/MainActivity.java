/*
 * Main screen activity: on the very first launch it hands off to the intro activity. On later
 * launches it builds the toolbar and ad handlers, then shows the main fragment once runtime
 * permissions allow it. Back presses on the main fragment alternate between two native-ad exit
 * dialogs and fall back to a press-twice-to-exit toast. Leaving the photo editor with unsaved
 * changes asks for confirmation and alternates between two interstitial handlers. Most public
 * methods forward a tool choice to the fragment in fragment_placeholder, cast to PhotoEditFragment
 * or SelfieFragment, so callers must use them only while that fragment is shown. Sticky EventBus
 * messages, received between onStart and onStop, replace ad handlers or show an interstitial.
 */
package selfie.photo.editor.photoeditor.collagemaker.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import c.a.a.Op;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.FreeHandEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AssetsData;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.fragments.MainFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.SelfieFragment;
import selfie.photo.editor.photoeditor.collagemaker.intro.IntroActivity;
import selfie.photo.editor.photoeditor.collagemaker.proapp.ExitDialog;
import selfie.photo.editor.photoeditor.collagemaker.proapp.GoogleExitDialog;
import selfie.photo.editor.photoeditor.collagemaker.proapp.GoogleIntertitialAdHandler;
import selfie.photo.editor.photoeditor.collagemaker.proapp.GoogleNativeHandlerAd;
import selfie.photo.editor.photoeditor.collagemaker.proapp.IntertitialAdHandler;
import selfie.photo.editor.photoeditor.collagemaker.proapp.NativeHandlerAd;
import selfie.photo.editor.photoeditor.collagemaker.utils.EventMsg;
import selfie.photo.editor.photoeditor.collagemaker.utils.RatingDialog;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

/**
 * Implements the EasyPermissions callbacks so that onRequestPermissionsResult can route the
 * system's answer to onPermissionsGranted and onPermissionsDenied.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public IntertitialAdHandler interstitialAd;
    public NativeHandlerAd nativeHandlerAd;
    public GoogleIntertitialAdHandler googleIntertitialAdHandler;
    public GoogleNativeHandlerAd googleNativeHandlerAd;
    private RatingDialog ratingDialog;
    /**
     * The first exit() call sets this flag and a delayed task clears it after 2000 ms. A second
     * exit() call inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Stays null until isFirstTime runs; after that it only marks that the stored flag has already
     * been read in this instance.
     */
    private Boolean firstTime = null;
    public static final String FIRST_TIME_INTRO = "FIRST_TIME_INTRO";
    /**
     * Holds the handler delivered by a sticky FirstTimeIntertitial event; it is shown once on
     * arrival.
     */
    private GoogleIntertitialAdHandler  introIntertitialAdHandler;
    /**
     * 0 means the next exit offers the first native handler's dialog, and 1 means the second
     * handler's; showNativeAd toggles it.
     */
    private int nativeCounter = 0;
    /**
     * Alternates the interstitial used in onBack: 0 tries the first handler, any other value tries
     * the second handler and resets to 0.
     */
    public int interstialCounter = 0;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Op.start(this);

        // The intro flag is cleared before the intro starts, so the intro appears on the first
        // launch only. On that launch onCreate stops here.
        if(AppConfig.getInstance().getTDB().getBoolean(MainActivity.FIRST_TIME_INTRO,true)){
            AppConfig.getInstance().getTDB().putBoolean(MainActivity.FIRST_TIME_INTRO,false);
            startActivity(new Intent(this, IntroActivity.class));
            this.finish();
            return;
        }
        // The layout is inflated only after the intro check, so the first-launch path never builds
        // this screen.
        setContentView(R.layout.activity_main);


        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both native handlers are created on every onCreate; the RefreshAd and RefreshAdGoogle
        // events can replace them later with fresh instances.
        refreshAd();
        refreshGoogleAd();
        // Two interstitial handlers are loaded up front, because onBack picks between them by
        // interstialCounter.
        interstitialAd = new IntertitialAdHandler();
        interstitialAd.initAndLoad(AppConfig.getInstance());
        googleIntertitialAdHandler = new GoogleIntertitialAdHandler();
        googleIntertitialAdHandler.initAndLoad(AppConfig.getInstance());
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }



        // From Marshmallow on, permissions are granted at runtime, so loadEverything waits for
        // permissionTask. On older versions they are granted at install time, so loading starts at
        // once.
        if (Utility.isMarshmallow()) {
            permissionTask();
        } else {
            loadEverything();
        }


    }

    private void refreshGoogleAd() {
        googleNativeHandlerAd = new GoogleNativeHandlerAd(this);
    }

    /**
     * The first call reads the stored "firstTime" flag (default true). If it is true, the method
     * stores false and returns true, so only the first call after install returns true. Every
     * other call re-reads the stored value. Example: on a fresh install the first call returns
     * true, and a second call reads the now-stored false and returns false.
     */
    public boolean isFirstTime() {
        if (firstTime == null) {
            firstTime = AppConfig.getInstance().getTDB().getBoolean("firstTime", true);
            if (firstTime) {
                AppConfig.getInstance().getTDB().putBoolean("firstTime",false);
                return true;
            }
        }
        return AppConfig.getInstance().getTDB().getBoolean("firstTime", true);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first interstitial handler is destroyed here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The shared static database handler is closed and set to null, so later null checks see
        // it as gone; exceptions from close are caught so onDestroy still completes.
        try {
            if (CVDatabaseHandler.cvDatabaseHandler != null) {
                CVDatabaseHandler.cvDatabaseHandler.close();
                CVDatabaseHandler.cvDatabaseHandler = null;
            }
        } catch (Exception e) {
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so subscribers run only while the
        // activity is started. Sticky events posted meanwhile are delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ratingDialog is null until loadEverything runs, for example while permissions are still
        // being requested.
        if (this.ratingDialog != null) {
            this.ratingDialog.showIfNeeded();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Null check for the same reason as in onResume: the dialog does not exist before loading.
        if (ratingDialog != null) {
            ratingDialog.onStart();
        }
    }




    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
    /**
     * Premium users skip ads and go straight to exit(). Otherwise counter 0 shows the first
     * handler's dialog and sets 1, and counter 1 shows the second handler's dialog and sets 0. If
     * the chosen handler has no loaded ad, exit() runs and the counter is left unchanged, so that
     * handler is tried again next time. Example: counter 0 with an ad loaded shows the dialog and
     * sets 1; on the next press the second ad is missing, so the toast shows and the counter stays
     * 1.
     */
    public void showNativeAd() {

        if (Utility.isPremium()) {
            exit();
        } else {
            if (nativeCounter == 0) {
                if (nativeHandlerAd != null && nativeHandlerAd.getNativeAd() != null) {
                    ExitDialog.showNativeAd(MainActivity.this, nativeHandlerAd);
                    nativeCounter++;
                } else {
                    exit();
                }
            } else {
                if (googleNativeHandlerAd != null && googleNativeHandlerAd.getNativeAd() != null) {
                    GoogleExitDialog.showNativeAd(MainActivity.this, googleNativeHandlerAd);
                    nativeCounter = 0;
                } else {
                    exit();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, here the main thread, so the
     * reset runs on the same thread that reads the flag.
     */
    private void exit() {
        if (doubleBackToExitPressedOnce)
            finish();
        else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * The event is removed from the sticky store before it is acted on; otherwise it would be
     * delivered again at every onStart registration and rebuild the handler each time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageAdRefresh(EventMsg.RefreshAd refreshAd) {
        EventBus.getDefault().removeStickyEvent(refreshAd);
        refreshAd();
    }
    /**
     * Same pattern for the second native handler: clear the sticky event, then replace the
     * handler.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageAdRefreshGoogleAd(EventMsg.RefreshAdGoogle refreshGoogleAd) {
        EventBus.getDefault().removeStickyEvent(refreshGoogleAd);
        refreshGoogleAd();
    }
    /**
     * Keeps the handler carried by the event and shows it once; removing the sticky event stops it
     * from being shown again after later onStart calls.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMsg.FirstTimeIntertitial event) {
        introIntertitialAdHandler = event.intertitialAdHandler;
        EventBus.getDefault().removeStickyEvent(event);
        if( introIntertitialAdHandler != null) {
            introIntertitialAdHandler.showAd();
        }
    }
    /**
     * Runs only once permissions are settled. It shows the main fragment through the base class
     * and creates the rating dialog that onResume and onStop check for null.
     */
    private void loadEverything() {
        getMainHandler().showMainFragment();
        ratingDialog = new RatingDialog(this);
    }

    public void refreshAd() {
        nativeHandlerAd = new NativeHandlerAd(this);

    }

    /**
     * Any denial ends the activity, because loadEverything needs all four permissions. When a
     * permission is permanently denied, the settings dialog is shown before finishing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // give user another option to provide permission
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        finish();
    }


    /**
     * The request code 122 in the annotation must match the one passed to requestPermissions, or
     * the method is not called again after the user grants. All four permissions must be held; if
     * any one is missing, the request is made with the readPerm rationale.
     */
    @AfterPermissionGranted(122)
    private void permissionTask() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(getApplicationContext(), perms)) {

            loadEverything();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.readPerm), 122, perms);
        }
    }

    /**
     * Without this forwarding, neither the callbacks nor the annotated permissionTask would ever
     * run after the system dialog closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Does nothing when toolbar was never set. When it is set, setSupportActionBar has already
     * run, so getSupportActionBar is present. The bar is shown again in case a screen hid it.
     */
    public void setCustomTitle(String title) {
        if (toolbar == null) {
            return;
        }
        if(!getSupportActionBar().isShowing()){
            getSupportActionBar().show();
        }

        toolbar.setTitle(title);

    }

    /**
     * Every result goes to every attached fragment, so each fragment must filter by request code
     * itself. For example, the 2001 result from ReplaceBackGround reaches all of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }
    /**
     * Only the main fragment takes over the back press for the exit ad and double press. The
     * class-name comparison needs an exact class match, so a subclass falls through to the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        if (currentFragment != null && currentFragment.getClass().getName().equals(MainFragment.class.getName())) {
            showNativeAd();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Maps each bottom-bar tool to one PhotoEditFragment action. The cast throws
     * ClassCastException if another fragment is in the placeholder, and an enum value without a
     * case does nothing.
     */
    public void setOnClickbottomMode( BottomEnum bottomenum ) {

        switch (bottomenum) {
            case FILTER:
                ((PhotoEditFragment) getCurrentFragment()).onClickAllFilter();
                break;
            case STICKER:
                ((PhotoEditFragment) getCurrentFragment()).addStickerSelect();
                break;
            case BRUSH:
                ((PhotoEditFragment) getCurrentFragment()).clickBrushView();
                break;
            case CROP:
                ((PhotoEditFragment) getCurrentFragment()).cropView();
                break;
            case ROTATE:
                ((PhotoEditFragment) getCurrentFragment()).editMode();
                break;
            case TEXT:
                ((PhotoEditFragment) getCurrentFragment()).editText();
                break;
            case ADJUST:
                ((PhotoEditFragment) getCurrentFragment()).editImage();
                break;
            case LOOKS:
                ((PhotoEditFragment) getCurrentFragment()).editLooks();
                break;
            case BLUR:
                ((PhotoEditFragment) getCurrentFragment()).editBlur();
                break;
            case FREEHAND:
                ((PhotoEditFragment) getCurrentFragment()).editFreeHand();
                break;
            case SQUARE:
                ((PhotoEditFragment) getCurrentFragment()).squareImage();
                break;
            case OVERLAY:
                ((PhotoEditFragment) getCurrentFragment()).overlayImage();
                break;
            case MIRROR:
                ((PhotoEditFragment) getCurrentFragment()).mirrorImage();
                break;
        }
    }
    /**
     * With nothing to lose, the stack is cleared and the screen left at once. Otherwise confirming
     * picks an interstitial by interstialCounter. When the ad is shown, leaving waits for its
     * close listener; when it is not, leaving happens immediately. Unlike showNativeAd, the
     * counter moves on whether or not an ad appeared. Example: counter 0 with no ad shown leaves
     * now and sets 1, so the next confirm tries the second handler.
     */
    public void onBack() {
        if (canAutoExit()) {
            clearStack();
            onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exit_without_save).setCancelable(false).setPositiveButton(R.string.confirm, (dialog, id) -> {
                if(interstialCounter == 0)
                {
                if (interstitialAd != null && interstitialAd.showAdWithClounter()) {
                    interstitialAd.setAdsCloseListener(() -> {
                        clearStack();
                        onBackPressed();
                    });
                } else {
                    clearStack();
                    onBackPressed();
                }
                interstialCounter ++;
                }
                else{
                    if (googleIntertitialAdHandler!=null && googleIntertitialAdHandler.showAdWithClounter()) {
                        googleIntertitialAdHandler.setAdsCloseListener(() -> {
                            clearStack();
                            onBackPressed();
                        });
                    } else {
                        clearStack();
                        onBackPressed();
                    }
                    interstialCounter = 0;
                }

            }).setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());
            builder.create().show();
        }
    }
    /**
     * True when the editor reports that the image was saved, or that no operations were made. The
     * fragment in the placeholder must be a non-null PhotoEditFragment.
     */
    public boolean canAutoExit() {
        PhotoEditFragment frg = (PhotoEditFragment) getCurrentFragment();
        return frg.isBeenSaved || frg.numberOfOperations == 0;

    }
    /**
     * Each fragment is removed in its own transaction. commit() schedules the removal instead of
     * running it at once, so the list size stays put while the loop walks it.
     */
    public void clearStack() {

        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (int index = 0; index < getSupportFragmentManager().getFragments().size(); index++) {

                Fragment fragment = getSupportFragmentManager().getFragments().get(index);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        }



    }
    /**
     * Returns the fragment in the placeholder container, or null when there is none; every
     * forwarding method casts this value.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }
    /**
     * BLUR calls a separate method, TEXT passes null, and each other listed value passes its asset
     * set. Enum values not listed here are ignored.
     */
    public void setBGModeClick(BGenum bgEnum)
    {

        if(bgEnum == BGenum.BLUR)
        {
            ((PhotoEditFragment) getCurrentFragment()).setBlurBackground();
        }else if(bgEnum == BGenum.FLOWER)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGFlower());
        }else if(bgEnum == BGenum.COLOR)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGColor());
        }else if(bgEnum == BGenum.ART)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGArt());
        }else if(bgEnum == BGenum.NIGHT)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGNight());
        }else if(bgEnum == BGenum.NATURE)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGNature());
        }else if(bgEnum == BGenum.LIGHT)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGLight());
        }else if(bgEnum == BGenum.INTERIOR)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGInterior());
        }else if(bgEnum == BGenum.STICKERS)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(AssetsData.getBGEmoticons());
        }else if(bgEnum == BGenum.TEXT)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickBGMode(null);
        }
    }
    /**
     * BGIMAGE passes null while the other listed values pass asset sets; values not listed do
     * nothing.
     */
    public void setFreeHandModeClick(FreeHandEnum freeHandEnum)
    {
        if(freeHandEnum == FreeHandEnum.FLOWER)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(AssetsData.getBGFlower());
        }else if(freeHandEnum == FreeHandEnum.BGCOLOR)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(AssetsData.getBGColor());
        }else if(freeHandEnum == FreeHandEnum.BGIMAGE)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(null);
        }else if(freeHandEnum == FreeHandEnum.ART)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(AssetsData.getBGArt());
        }else if(freeHandEnum == FreeHandEnum.NIGHT)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(AssetsData.getBGNight());
        }else if(freeHandEnum == FreeHandEnum.NATURE)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(AssetsData.getBGNature());
        }else if(freeHandEnum == FreeHandEnum.INTERIOR)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickFreeHandMode(AssetsData.getBGInterior());
        }
    }
    /**
     * TYPE goes to a separate overlay method with its own asset set; BLUR, TEXT and any other
     * value not listed are ignored.
     */
    public void setOverlayModeClick(BGenum bgEnum)
    {
        if(bgEnum == BGenum.FLOWER)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayMode(AssetsData.getBGFlower());
        }else if(bgEnum == BGenum.COLOR)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayMode(AssetsData.getBGColor());
        }else if(bgEnum == BGenum.ART)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayMode(AssetsData.getBGArt());
        }else if(bgEnum == BGenum.NIGHT)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayMode(AssetsData.getBGNight());
        }else if(bgEnum == BGenum.NATURE)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayMode(AssetsData.getBGNature());
        }else if(bgEnum == BGenum.LIGHT)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayMode(AssetsData.getBGLight());
        }
        else if(bgEnum == BGenum.TYPE)
        {
            ((PhotoEditFragment) getCurrentFragment()).clickOverlayModeType(AssetsData.getBGType());
        }
    }

    /**
     * Opens the album picker for exactly one image, since limit and minimum are both 1. The result
     * comes back with code 2001 through onActivityResult, which hands it to every fragment.
     */
    public void ReplaceBackGround()
    {
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("limit", 1);
        intent.putExtra("minimum", 1);
        startActivityForResult(intent, 2001);
    }
    /**
     * The bitmap goes through createScaledBitmap at its own width and height without filtering,
     * then createBitmap, before a preset is applied. Looks 1 to 7 pick a preset; any other value
     * applies nothing. The current fragment must be a PhotoEditFragment.
     */
    public void setLookModeClick(int look, Bitmap bitmap) {
        Bitmap looksBitmap =  Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false));
        switch (look) {
            case 1:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks1(looksBitmap));
                break;
            case 2:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks2(looksBitmap));
                break;
            case 3:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks3(looksBitmap));
                break;
            case 4:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks4(looksBitmap));
                break;
            case 5:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks5(looksBitmap));
                break;
            case 6:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks6(looksBitmap));
                break;
            case 7:
                ((PhotoEditFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks7(looksBitmap));
                break;

        }
    }
    /**
     * Same preset selection as setLookModeClick(int, Bitmap), but the current fragment must be a
     * SelfieFragment.
     */
    public void setFilterModeClick(int look, Bitmap bitmap) {
        Bitmap looksBitmap =  Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false));
        // A value outside 1 to 7 leaves the fragment untouched, though looksBitmap has already
        // been created.
        switch (look) {
            case 1:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks1(looksBitmap));
                break;
            case 2:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks2(looksBitmap));
                break;
            case 3:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks3(looksBitmap));
                break;
            case 4:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks4(looksBitmap));
                break;
            case 5:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks5(looksBitmap));
                break;
            case 6:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks6(looksBitmap));
                break;
            case 7:
                ((SelfieFragment) getCurrentFragment()).clickLookMode(AssetsData.getLooks7(looksBitmap));
                break;

        }
    }
}
