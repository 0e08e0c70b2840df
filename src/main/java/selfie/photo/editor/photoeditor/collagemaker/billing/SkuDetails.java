/*
 * Parses the details JSON once, keeping productId and price. price is the display text from the
 * JSON, not a number, and a missing key does not throw.
 */
package selfie.photo.editor.photoeditor.collagemaker.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them (JSON).
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
