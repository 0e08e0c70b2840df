/*
 * Checks in the background, with no UI, whether the pro product has been bought, and records it.
 * checkSubscription builds the public key, creates an IabHelper and starts setup; the setup
 * callback queries the inventory, and the query callback stores IS_PREMIUM when a purchase for the
 * product id is found, then disposes the helper and sets mHelper to null. Setup failures, a null
 * result and query failures all return without any message.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.billing.IabHelper;
import selfie.photo.editor.photoeditor.collagemaker.billing.IabResult;
import selfie.photo.editor.photoeditor.collagemaker.billing.Inventory;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class Subscription {
    private IabHelper mHelper;
    public Context context;

    public Subscription(Context context) {
        this.context = context;
    }

    public void checkSubscription() {
        // The key is joined from three strings, the middle one from getMiddleString(), and passed
        // to IabHelper for signature checks.
        String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiwYKKltrpy05pn43Gw5tdtFVMdAQSvYJ+F0Rui0XgN1pIZEtptJ1pON0W3YKeiembF0AIXSzk1Qx0I9b/1H/VrT5kqML5lUnrGsrcTNHLhU"+getMiddleString()+"NIzWYTnHc86gwyAJ6c2832YJklAxBmzSOYYxSXbitrnhaBseaADhs/o88yyEffny2ehv+coKatpNjtifAk3CHdnf5DK2+SjCUsXsOf94ONSFQIDAQAB";
        // create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, key);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // A failed setup ends the check without querying the inventory.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                List<String> additionalSkuList = new ArrayList<>();
                additionalSkuList.add("selfie.photo.editor.photoeditor.collagemaker_pro");

                try {
                    // Only IabAsyncInProgressException is caught here, and it is logged to
                    // Crashlytics.
                    mHelper.queryInventoryAsync(true, additionalSkuList,
                            null, mQueryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    private String getMiddleString() {
        return "00UfT7wbuKYe0X7FiOvQsiFl4f6NwPab48IvP6NGBBOK289xVRosHC5+e8nS0YKv4BXUvXwC2LIHOS8mWPxNICnbn0dxyME7l5mVotARqvr4XmNWHYde6gxYMu+Bbj";
    }
    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            if(result==null)
                return;
            if (result.isFailure()) {
                return;
            }

            // Only ever sets the flag to true; finding no purchase leaves the stored value
            // unchanged.
            if (inventory.getPurchase("selfie.photo.editor.photoeditor.collagemaker_pro") != null) {
                AppConfig.getInstance().getTDB().putBoolean("IS_PREMIUM", true);
                Utility.isPremium = null;
            }
            // The helper is disposed only on this path, after a successful query; an exception
            // during dispose is printed.
            if (mHelper != null)
                try {
                    mHelper.dispose();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            mHelper = null;
        }
    };
}
