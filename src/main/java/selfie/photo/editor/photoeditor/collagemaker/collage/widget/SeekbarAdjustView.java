/*
 * A frame with two seek bars whose changes go to one AdjustBarInProgressListener. The bar found as
 * adjust_seek_bar_in reports through onProgressChangePadding, and the size bar reports through
 * onProgressChanged. Each bar has its own inner listener class. The host can set either bar's
 * position, and that change is reported the same way as a drag.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class SeekbarAdjustView extends FrameLayout {

    private View.OnClickListener listener;
    private SeekBar seekBar_in;
    private SeekBar seekBarSize;
    /**
     * Shared by both inner listeners; while it is null, changes from either bar are dropped.
     */
    private AdjustBarInProgressListener adjustBarProgressListener;

    public SeekbarAdjustView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);
        seekBar_in = findViewById(R.id.adjust_seek_bar_in);
        seekBar_in.setOnSeekBarChangeListener(new SeekbarAdjustView.adjustIn());

        seekBarSize = findViewById(R.id.adjust_seek_size);
        seekBarSize.setOnSeekBarChangeListener(new SeekbarAdjustView.adjustSize());


    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    /**
     * As with a drag, a value change here reaches onProgressChangePadding.
     */
    public void setSeekBarInProgress(int progress) {
        if (seekBar_in != null)
            seekBar_in.setProgress(progress);
    }

    /**
     * A value change here reaches onProgressChanged, as a drag would.
     */
    public void setSeekBarSizeProgress(int progress) {
        if (seekBarSize != null)
            seekBarSize.setProgress(progress);
    }


    class adjustSize implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // fromUser is ignored, and the raw progress is forwarded.
            if (adjustBarProgressListener != null)
                adjustBarProgressListener.onProgressChanged(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    class adjustIn implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Same forwarding as the size bar, but to the padding callback.
            if (adjustBarProgressListener != null)
                adjustBarProgressListener.onProgressChangePadding(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * Both callbacks receive the bar's raw progress value, in the range the layout defines.
     */
    public interface AdjustBarInProgressListener {
        public void onProgressChangePadding(int percent);

        public void onProgressChanged(int percent);
    }
}
