/*
 * Keeps a list of listeners and calls each of them in turn when apply is run.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The image side of the crop view. Its listeners are told each time the view has placed a new
 * image.
 */
public class CropIwaImageConfig {

    private final List<ConfigChangeListener> listeners = new ArrayList<>();

    public void addConfigChangeListener(ConfigChangeListener listener) {
        listeners.add(listener);
    }

    public void removeConfigChangeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    public void apply() {
        // Iterates over a copy, so a listener that removes itself or another during the callback
        // does not break the loop; a listener removed this way is still called in this round.
        for (ConfigChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConfigChanged();
        }
    }
}
