/*
 * Wraps IInAppBillingService in a small state machine. startSetup sets mService, which
 * checkSetupDone requires before any purchase or query. mAsyncInProgress, with mAsyncOperation,
 * keeps purchases and inventory queries from overlapping. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and the activity must pass its
 * onActivityResult to handleActivityResult, which releases the flag. Inventory queries run posted
 * to the main looper and fill an Inventory with verified purchases and, optionally, SKU details;
 * dispose stops pending callbacks.
 */
package selfie.photo.editor.photoeditor.collagemaker.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the store's in-app billing service (billing API 3). Setup, the inventory query and the
 * purchase flow answer through their listeners on the main thread, and only one of the
 * asynchronous operations may run at a time. A purchase the service reports counts as owned only
 * when its signature verifies against the app's public key.
 */
public class IabHelper {
    /**
     * Non-negative codes are the service's responses, passed through unchanged; the negative codes
     * are produced by this helper for its own outcomes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;
    IInAppBillingService mService;
    boolean mDisposed = false;
    /**
     * True from flagStartAsync until flagEndAsync. A purchase keeps it set until
     * handleActivityResult sees the matching result.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    /**
     * Request code of the purchase awaiting its result; it only counts while mPurchaseListener is
     * non-null.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Posting to the main looper makes setup and query callbacks arrive after the calling method
     * has returned, always on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context, so the helper keeps no reference to the calling activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Connects to the billing service and checks that it sells one-time products. The result
     * arrives later on the main thread, as a bound service's would; nothing arrives once disposed.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Posted even when called on the main thread, so the listener never runs inside startSetup
        // itself.
        mHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            // A fresh service each call. It becomes mService only when in-app billing is
            // supported, so after a failed setup checkSetupDone keeps throwing.
            IInAppBillingService service = new IInAppBillingService();
            int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            mService = service;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    /**
     * Asks the service to buy the SKU. When the service starts its buy screen, the outcome comes
     * back through handleActivityResult with the same request code; when it refuses, the listener
     * gets the service's response at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The setup check throws IllegalStateException before the async flag is taken, so a failed
        // check leaves the helper free for later calls.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        // Any non-zero code ends the flow here, and the flag is released before the listener hears
        // of it.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logDebug("Unable to buy item, response: " + response);
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // Kept so handleActivityResult can recognise the returning result; the async flag stays
        // set until then.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The buy screen never started, so the pending listener and flag are undone before the
            // listener is told.
            mPurchaseListener = null;
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Finishes a purchase flow started with this request code. Returns false for any other
     * result, which the caller then handles itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no purchase in flight, is left untouched and returns false
        // so the caller can handle the result.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The pending state is cleared before any listener call, so a listener may start a new
        // operation straight away.
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as success, so then only resultCode and the
        // signature decide the outcome.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // Cancel is checked first, so RESULT_CANCELED reports IABHELPER_USER_CANCELLED whatever
        // the response code is.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // The service's own code is preferred. RESULT_OK with a non-zero response r reports r;
            // any other resultCode with response 0 reports IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
            int code = response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE;
            listener.onIabPurchaseFinished(new IabResult(code, "Problem purchasing item."), null);
        } else {
            Purchase purchase;
            try {
                purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // null here means the signature did not verify, which is reported separately from
            // malformed JSON.
            if (purchase == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        }
        return true;
    }

    /**
     * Lists the owned one-time products (and subscriptions when moreSubsSkus is given), and with
     * querySkuDetails also the details of the owned and the listed SKUs. The result arrives later
     * on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Both checks run and throw on the caller's thread; only the service calls are deferred.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The service calls run inside the posted task on the main thread, not on a background
        // thread.
        mHandler.post(() -> {
            Inventory inv = new Inventory();
            IabResult result = queryType(inv, ITEM_TYPE_INAPP, querySkuDetails, moreItemSkus);
            // Subscriptions are queried only when moreSubsSkus is non-null and the in-app query
            // succeeded; the first failure becomes the result.
            if (result.isSuccess() && moreSubsSkus != null) {
                result = queryType(inv, ITEM_TYPE_SUBS, querySkuDetails, moreSubsSkus);
            }
            // The flag is always released, but the listener is skipped once the helper is
            // disposed.
            flagEndAsync();
            if (!mDisposed) {
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /**
     * Fails while an asynchronous operation runs; the helper cannot be used afterwards.
     */
    public void dispose() throws IabAsyncInProgressException {
        // Refused while a purchase or query is pending, so a pending purchase must finish through
        // handleActivityResult first.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
        }
        mDisposed = true;
        // With mService null, any later purchase or query throws IllegalStateException from
        // checkSetupDone.
        mService = null;
        mPurchaseListener = null;
    }

    private IabResult queryType(Inventory inv, String itemType, boolean querySkuDetails, List<String> moreSkus) {
        String packageName = mContext.getPackageName();
        try {
            Bundle owned = mService.getPurchases(API_VERSION, packageName, itemType, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            // Read as parallel lists: signature i belongs to purchase data i.
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            ArrayList<String> skus = new ArrayList<>();
            boolean verificationFailed = false;
            for (int i = 0; i < dataList.size(); i++) {
                Purchase purchase = verifiedPurchase(dataList.get(i), signatureList.get(i));
                // A bad signature skips only that purchase. The others still go into the
                // Inventory, and the failure is reported after the details query.
                if (purchase == null) {
                    logDebug("Purchase signature verification failed: " + dataList.get(i));
                    verificationFailed = true;
                } else {
                    inv.addPurchase(purchase);
                    skus.add(purchase.getSku());
                }
            }
            if (querySkuDetails) {
                if (moreSkus != null) {
                    // Owned SKUs come first, then moreSkus. For example, owned [a] with moreSkus
                    // [b] asks for details of [a, b]; duplicates are sent as they are.
                    skus.addAll(moreSkus);
                }
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = mService.getSkuDetails(API_VERSION, packageName, itemType, query);
                response = details.getInt("RESPONSE_CODE");
                // Returns at once, but purchases already added stay in inv, and the listener still
                // receives that partial Inventory.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying prices of items).");
                }
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inv.addSkuDetails(new SkuDetails(json));
                }
            }
            // Checked after the details step, so details are filled even when some purchase failed
            // verification.
            if (verificationFailed) {
                return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * The purchase when its signature verifies against the public key, else null.
     */
    private Purchase verifiedPurchase(String purchaseData, String signature) throws JSONException {
        if (verifySignature(purchaseData, signature)) {
            return new Purchase(purchaseData);
        }
        return null;
    }

    /**
     * SHA1withRSA over the purchase data, with the base64 X.509 public key given at construction.
     * A key or signature that cannot be decoded does not verify.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            // The key is decoded and rebuilt on every call, so a malformed key makes every
            // purchase fail verification instead of throwing.
            byte[] decodedKey = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, which on Android is UTF-8.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (mService == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Both operation names go into the message. For example, starting a query during a purchase
     * names refresh inventory and launchPurchaseFlow.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * A checked exception, so callers of the purchase, query and dispose methods must deal with an
     * operation clash.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
