/*
 * A frame holding one seek bar for filter adjustment whose progress starts at 100. The host
 * handles changes by passing its own listener, which goes straight to the bar.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class FilterAdjustView extends FrameLayout {

    private SeekBar seekBar;

    public FilterAdjustView(@NonNull Context context) {
        this(context, null);
    }

    public FilterAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_adjust_filter, this, true);
        seekBar = findViewById(R.id.adjust_seek_bar);
        // Set before any listener exists, so this starting value is never reported to one.
        seekBar.setProgress(100);
    }

    /**
     * A SeekBar keeps one listener, so each call replaces the previous one, and null removes it.
     */
    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }
}
