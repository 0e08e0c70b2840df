package selfie.photo.editor.photoeditor.collagemaker.collage.core;

/**
 * A horizontal divider of a collage template. CollageViewer lists them; nothing reads one, since
 * the templates that would place them are hidden (see collage/data).
 */
public class PESControlHorizontalLayout {
}
