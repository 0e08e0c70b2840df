/*
 * Intro slide fragment that only inflates the first_into layout; IntroActivity adds it as the
 * first of its three slides.
 */
package selfie.photo.editor.photoeditor.collagemaker.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import selfie.photo.editor.photoeditor.collagemaker.R;

public final class FirstSlide extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.first_into, container, false);
    }

}
