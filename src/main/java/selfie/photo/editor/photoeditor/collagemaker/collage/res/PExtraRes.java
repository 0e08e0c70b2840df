/*
 * Immutable value for one collage template; the JSON form of its data is produced on demand by
 * getJsonObject.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.res;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One collage template: its name, the photo count its data class is named for (CollageData2, 6
 * or 13), and its data string as collage/data holds it.
 */
public class PExtraRes {
    private String name;
    private int imageCount;
    private String data;

    public PExtraRes(String name, int imageCount, String data) {
        this.name = name;
        this.imageCount = imageCount;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * The template as a JSON object, or null when the data string is not JSON. The data in
     * collage/data is kept base64-encoded and is handed on as it stands (nothing decodes it), so
     * these templates give null and build no cells.
     */
    public JSONObject getJsonObject() {
        try {
            // Parses afresh on every call, so each caller gets its own JSONObject. A parse failure
            // is swallowed and shows up only as null.
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }
}
