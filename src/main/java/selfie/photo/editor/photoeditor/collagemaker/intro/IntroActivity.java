/*
 * Shows three intro slides in an AppIntro pager with a fade transition and opens MainActivity when
 * the user skips or finishes them. On creation it also starts loading an interstitial ad and hands
 * the handler to other screens through a sticky EventBus event.
 */
package selfie.photo.editor.photoeditor.collagemaker.intro;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.proapp.GoogleIntertitialAdHandler;
import selfie.photo.editor.photoeditor.collagemaker.utils.EventMsg;

public class IntroActivity extends AppIntro {
    public GoogleIntertitialAdHandler googleIntertitialAdHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new FirstSlide());
        addSlide(new SecondSlide());
        addSlide(new ThirdSlide());
        googleIntertitialAdHandler = new GoogleIntertitialAdHandler();
        // Loading starts with the application context, and the event below is posted right after,
        // so whoever receives the handler may get it while the ad is still loading.
        googleIntertitialAdHandler.initAndLoad(AppConfig.getInstance());
        setFadeAnimation();
        showAdEvent();

    }

    private void loadMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        loadMainActivity();
        // Finishing after starting MainActivity removes the intro from the back stack, so Back
        // from the main screen does not return here.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        loadMainActivity();
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    public void showAdEvent() {
        // A sticky post stays in the bus, so a subscriber that registers after this call still
        // receives the handler when it registers.
        EventBus.getDefault().postSticky(new EventMsg.FirstTimeIntertitial(googleIntertitialAdHandler));
    }

}
