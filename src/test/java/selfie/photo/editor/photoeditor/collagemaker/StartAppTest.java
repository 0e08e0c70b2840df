/*
 * Follows a first launch across three activities: MainActivity with no intro flag finishes and
 * starts IntroActivity, Skip starts MainActivity again, and that one shows MainFragment. After
 * each hop the started intent is read from the shadow, and the next activity is built from it,
 * because Robolectric does not start activities by itself.
 */
package selfie.photo.editor.photoeditor.collagemaker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.fragments.MainFragment;
import selfie.photo.editor.photoeditor.collagemaker.intro.IntroActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: a first launch as a user makes it (intro, Skip, home screen), drawn to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void firstLaunchShowsIntroThenSkipOpensHome() throws Exception {
        // Unlike startHome, the intro flag is left unset, so this run counts as the first.
        AppTestSupport.grantPermissions();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The first MainActivity finishes once it has started the intro.
        assertTrue(first.isFinishing());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.onSkipPressed(null);
        Intent home = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Runs the posted work so the home fragment is in place before it is read.
        AppTestSupport.idle();
        Fragment shown = main.getCurrentFragment();
        assertTrue(shown instanceof MainFragment);
        // NATIVE graphics mode makes this a real drawing of the home screen; the path is relative
        // to the working directory.
        AppTestSupport.screenshot(main, new File("target/screen.png"));
    }
}
