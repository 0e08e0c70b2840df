/*
 * Declares a single callback with no arguments, so a listener learns only that something changed.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop.config;

/**
 * Told when a crop view setting it listens to has taken effect.
 */
public interface ConfigChangeListener {
    void onConfigChanged();
}
