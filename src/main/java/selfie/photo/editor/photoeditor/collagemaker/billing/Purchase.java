/*
 * Keeps only productId from the purchase JSON. Invalid JSON throws JSONException, while a missing
 * productId does not throw.
 */
package selfie.photo.editor.photoeditor.collagemaker.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned product, read from the purchase data (JSON) the billing service reports.
 */
public class Purchase {
    String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getSku() { return mSku; }
}
