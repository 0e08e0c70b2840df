/*
 * A frame that inflates one seek bar and relays its progress through
 * AdjustBarInProgressListener.onRoundChanged. The host registers the listener to receive each
 * change. It can also move the bar itself with setSeekRoundBarProgress, which reaches the same
 * listener.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class CornerAdjustView extends FrameLayout {

    private View.OnClickListener listener;
    private SeekBar seekRoundBar;
    /**
     * Null until the host sets it; progress changes before then are dropped.
     */
    private CornerAdjustView.AdjustBarInProgressListener adjustBarProgressListener;


    public CornerAdjustView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_corner_adjust_bar, this, true);
        seekRoundBar = findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new CornerAdjustView.adjustCorner());
    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    /**
     * A programmatic setProgress that changes the value also triggers onProgressChanged, so the
     * listener hears host-set values as well as drags.
     */
    public void setSeekRoundBarProgress(int progress) {
        if (seekRoundBar != null)
            seekRoundBar.setProgress(progress);
    }


    class adjustCorner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // fromUser is ignored, so drags and programmatic changes are reported alike, as the
            // raw progress in the range the layout defines.
            if (adjustBarProgressListener != null)
                adjustBarProgressListener.onRoundChanged(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    public interface AdjustBarInProgressListener {
        public void onRoundChanged(int percent);
    }
}
