/*
 * Runs the brightness, contrast, saturation and sharpen panel on the host's OpenGL image view.
 * onCreateView loads the main bitmap with a four-step filter chain and adds one button per filter
 * to the host's adjust_layout. A tapped button becomes mActiveConfig, and the host's slider is set
 * from its stored fraction. setIntensity turns a slider fraction into a filter value and sends it
 * to the view. applyAdjustedImage reads the filtered bitmap back and makes it the main image.
 * backToMain resets the filters and hides the panel.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.view.ImageGLSurfaceView;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

public class AdjustmentView extends BaseEditFragment {
    /**
     * Names, icons and mAdjustConfigs are read by the same index in onCreateView, so all three
     * must keep the same length (four here) and the same order.
     */
    protected static final String[] BASIC_FILTER_NAMES = {"Brightness", "Contrast", "Saturation", "Sharpen"};
    protected static final CommunityMaterial.Icon[] BASIC_FILTER_ICONS =
            new CommunityMaterial.Icon[]{CommunityMaterial.Icon.cmd_brightness_1, CommunityMaterial.Icon.cmd_contrast,
                    CommunityMaterial.Icon.cmd_decagram, CommunityMaterial.Icon.cmd_circle_slice_8};
    public static final String BASIC_FILTER_CONFIG =
            "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";
    protected Bitmap currentBitmap;


    /**
     * One adjustable filter: its position in BASIC_FILTER_CONFIG, its value range, and both the
     * slider fraction and the value last applied.
     */
    public class AdjustConfig {
        public int index;
        public float minValue;
        public float originValue;
        public float maxValue;
        /**
         * Slider fraction, kept so setActiveConfig can put the slider back where it was; 0.5 maps
         * to originValue.
         */
        public float slierIntensity = 0.5f;
        public float intensity;

        public AdjustConfig(int index, float min, float origin, float max) {
            this.index = index;
            this.minValue = min;
            this.originValue = origin;
            this.maxValue = max;
            this.intensity = origin;
        }

        // Maps a slider position in [0, 1] to the filter value, with 0.5 at the origin value.
        protected float calcIntensity(float slierCurrent) {
            if (slierCurrent <= 0.0f) {
                return this.minValue;
            }
            if (slierCurrent >= 1.0f) {
                return this.maxValue;
            }
            // Example for contrast (min 0.1, origin 1, max 3): slider 0.25 gives 0.1 + 0.9 × 0.25
            // × 2 = 0.55, and slider 0.75 gives 3 + (1 − 3) × 0.25 × 2 = 2.
            if (slierCurrent <= 0.5f) {
                return this.minValue + ((this.originValue - this.minValue) * slierCurrent * 2.0f);
            }
            return this.maxValue + ((this.originValue - this.maxValue) * (1.0f - slierCurrent) * 2.0f);
        }

        public void setIntensity(float value, boolean shouldProcess) {
            // Without the GL view nothing is stored either, so both the slider fraction and the
            // value stay as they were.
            if (imageEditFragment.glSurfaceView != null) {
                this.slierIntensity = value;
                this.intensity = calcIntensity(value);
                imageEditFragment.glSurfaceView.setFilterIntensityForIndex(this.intensity, this.index, shouldProcess);
                imageEditFragment.glSurfaceView.requestRender();
            }
        }
    }


    /**
     * Ranges as (min, origin, max): brightness -1, 0, 1; contrast 0.1, 1, 3; saturation 0, 1, 3;
     * sharpen -1, 0, 10.
     */
    public AdjustConfig[] mAdjustConfigs = new AdjustConfig[]{new AdjustConfig(0, -1.0f, 0.0f, 1.0f),
            new AdjustConfig(1, 0.1f, 1.0f, 3.0f),
            new AdjustConfig(2, 0.0f, 1.0f, 3.0f),
            new AdjustConfig(3, -1.0f, 0.0f, 10.0f)};


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // imageEditFragment is already set here, because BaseEditFragment.onCreate fills it and
        // onCreate runs before onCreateView.
        imageEditFragment.glSurfaceView.setImageBitmap(imageEditFragment.getMainBit());
        imageEditFragment.glSurfaceView.setFilterWithConfig(BASIC_FILTER_CONFIG);
        imageEditFragment.glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        for (int i = 0; i != BASIC_FILTER_NAMES.length; ++i) {
            AdjustButton image = new AdjustButton(getContext(), mAdjustConfigs[i]);
            image.setText(BASIC_FILTER_NAMES[i]);
            image.setTextColor(AppConfig.getAppResources().getColor(R.color.grey500));
            image.setPadding(10, 10, 10, 10);
            image.setCompoundDrawablesWithIntrinsicBounds(null, Icon.getIconColorSize(BASIC_FILTER_ICONS[i], AppConfig.getAppResources().getColor(R.color.grey500), 32), null, null);

            // Buttons go into the host's adjust_layout, not into a view of this fragment.
            // backToMain removes them; otherwise each new onCreateView would add another four.
            imageEditFragment.adjust_layout.addView(image);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Tapping a button makes its config the one that the host's slider edits.
     */
    public class AdjustButton extends TextView implements View.OnClickListener {
        AdjustConfig mConfig;

        public AdjustButton(Context context, AdjustConfig config) {
            super(context);
            mConfig = config;
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            setActiveConfig(mConfig);
        }
    }

    /**
     * Null until a filter button is tapped.
     */
    public AdjustConfig mActiveConfig = null;

    @Override
    public void onShow() {

    }


    @Override
    public void backToMain() {

        // The filter reset is only queued here and runs later on the GL thread, after the view has
        // already been hidden.
        resetBtnClicked();
        imageEditFragment.seekLayout.setVisibility(View.GONE);
        imageEditFragment.mainImage.setVisibility(View.VISIBLE);
        imageEditFragment.glSurfaceView.setVisibility(View.INVISIBLE);
        imageEditFragment.textView.setVisibility(View.GONE);

        imageEditFragment.adjust_layout.removeAllViews();
        imageEditFragment.adjust_layout.setVisibility(View.GONE);

    }

    public void resetBtnClicked() {
        // Runs on the GL thread. Each intensity goes back to its origin with processing off, so
        // after revertImage the four changes cost a single processFilters pass instead of four.
        imageEditFragment.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                CGEImageHandler handler = imageEditFragment.glSurfaceView.getImageHandler();
                for (AdjustConfig config : mAdjustConfigs) {
                    handler.setFilterIntensityAtIndex(config.originValue, config.index, false);
                }
                handler.revertImage();
                handler.processFilters();
                imageEditFragment.glSurfaceView.requestRender();
            }
        });
    }

    public void applyAdjustedImage() {
        // The result arrives through a callback, on the GL thread; the step below is posted from
        // there to this thread once currentBitmap holds the result.
        Handler handler = new Handler();
        imageEditFragment.glSurfaceView.getResultBitmap(bitmap -> {
            currentBitmap = bitmap;
            handler.post(() -> {
                // The main bitmap is replaced before backToMain, whose reset reverts the GL image.
                // The result is already held in currentBitmap, so the reset does not touch it.
                imageEditFragment.changeMainBitmap(currentBitmap, true);

                backToMain();
            });
        });
    }

    public void setActiveConfig(AdjustConfig config) {
        mActiveConfig = config;
        imageEditFragment.seekLayout.setVisibility(View.VISIBLE);
        // The stored slider fraction is scaled by the slider's own maximum. With the default 0.5
        // and a maximum of 100, the progress is 50, which is the origin value.
        imageEditFragment.seekBar.setProgress((int) (config.slierIntensity * imageEditFragment.seekBar.getMax()));
    }

}
