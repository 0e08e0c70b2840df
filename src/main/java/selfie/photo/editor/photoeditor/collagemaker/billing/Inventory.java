/*
 * Filled by IabHelper.queryType through the package-private add methods and handed to the query
 * listener. Outside the billing package only the getters are reachable, and both maps are keyed by
 * the productId each object parsed.
 */
package selfie.photo.editor.photoeditor.collagemaker.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products' details and the owned purchases found by an inventory query, by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** Returns null when the SKU's details were not asked for or are unknown. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** Returns null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * A second entry with the same SKU replaces the first.
     */
    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
