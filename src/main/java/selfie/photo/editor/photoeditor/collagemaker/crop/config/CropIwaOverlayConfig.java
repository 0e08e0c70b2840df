/*
 * Holds the crop frame's aspect ratio and free-resize flag behind chained setters, and notifies
 * the registered listeners when apply runs. Setting a value and calling apply are separate steps,
 * so callers set every value first and then call apply once.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop.config;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.crop.AspectRatio;

/**
 * Settings of the crop frame. The setters only store their value; the frame on screen follows
 * them when apply() is called.
 */
public class CropIwaOverlayConfig {

    /**
     * null means no frame: nothing to crop.
     */
    private AspectRatio aspectRatio;
    /**
     * When true the corners resize the frame freely instead of keeping the ratio.
     */
    private boolean dynamicCrop;
    /**
     * There is no remove method here, so a listener stays registered for as long as this config
     * lives.
     */
    private final List<ConfigChangeListener> listeners = new ArrayList<>();

    /**
     * Returns this so that calls can be chained, for example
     * setAspectRatio(r).setDynamicCrop(true).apply().
     */
    public CropIwaOverlayConfig setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
        return this;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        listeners.add(listener);
    }

    public void apply() {
        // Iterating over a copy means a listener added during a callback is not called until the
        // next apply.
        for (ConfigChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConfigChanged();
        }
    }
}
