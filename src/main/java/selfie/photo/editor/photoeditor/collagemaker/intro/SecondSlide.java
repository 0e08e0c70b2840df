/*
 * Second of the three intro slides added by IntroActivity; it only inflates the intro2 layout and
 * keeps no state.
 */
package selfie.photo.editor.photoeditor.collagemaker.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class SecondSlide extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro2, container, false);
    }


}
