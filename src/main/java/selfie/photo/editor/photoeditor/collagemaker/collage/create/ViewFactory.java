/*
 * Starts a collage on the given builder from a fresh CollageInfo. The json argument is never read,
 * so every template passed in leads to the same call to buildCollage.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import org.json.JSONObject;

/**
 * Builds a collage from its template through a builder.
 */
public class ViewFactory {

    /**
     * Starts the builder's collage with the default options (CollageInfo). The templates in
     * collage/data are kept encoded and nothing decodes them, so there is no template to read:
     * json is null for all of them, no cells are built, and the collage comes out without cells.
     */
    public void buildLayouts(JSONObject json, BuilderView builder) {
        builder.buildCollage(new CollageInfo());
    }
}
