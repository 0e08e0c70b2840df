/*
 * Four rotation steps, from NORMAL through ROTATION_270.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.util;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
