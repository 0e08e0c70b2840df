package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService, billing API 3),
 * which cannot be had here. It is not the store: it knows the app's one product and answers with
 * its details, it owns nothing, and a purchase is never completed (getBuyIntent answers that
 * billing is unavailable, so no payment is taken). Only a test's own call to setOwnedForTest makes
 * it list the product as owned; that purchase carries no signature, so the app's signature
 * check refuses it.
 */
public class IInAppBillingService {
    private static final String PRO_SKU = "selfie.photo.editor.photoeditor.collagemaker_pro";
    private static final String PRO_PRICE = "$2.99";
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static boolean ownedForTest = false;

    /**
     * For tests only: makes the stand-in report the product as owned (or not) from now on.
     */
    public static void setOwnedForTest(boolean owned) {
        ownedForTest = owned;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if ("inapp".equals(type) && skus != null && skus.contains(PRO_SKU)) {
            details.add("{\"productId\":\"" + PRO_SKU + "\",\"type\":\"inapp\",\"price\":\"" + PRO_PRICE
                    + "\",\"title\":\"Collage Maker Pro\",\"description\":\"Removes the ads\"}");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (ownedForTest && "inapp".equals(type)) {
            items.add(PRO_SKU);
            data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + PRO_SKU
                    + "\",\"purchaseState\":0,\"purchaseToken\":\"test\"}");
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
