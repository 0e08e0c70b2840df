/*
 * Shows a list of premium features above one purchase button and runs the in-app billing flow for
 * a single product id. onCreateView fills the list, creates an IabHelper with the host activity's
 * public key and, once setup succeeds, queries the inventory; that callback writes the price or
 * the purchased label onto the button and stores the premium flag. A click launches the purchase
 * flow, and onActivityResult hands results to the helper so it can finish the flow and call
 * mPurchaseFinishedListener. onDestroy disposes the helper and sets mHelper to null, which both
 * listeners check before acting.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.billing.IabHelper;
import selfie.photo.editor.photoeditor.collagemaker.billing.IabResult;
import selfie.photo.editor.photoeditor.collagemaker.billing.Inventory;
import selfie.photo.editor.photoeditor.collagemaker.billing.Purchase;
import selfie.photo.editor.photoeditor.collagemaker.billing.SkuDetails;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;
import selfie.photo.editor.photoeditor.collagemaker.utils.EventMsg;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class ProAdFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView from getActivity(); both billing listeners return early while it is
     * null.
     */
    public InAppActivity appActivity;
    public IabHelper mHelper;
    public Button setAmmount;
    private Purchase tinyPurchase;
    /**
     * Request code handed to launchPurchaseFlow; the helper matches it again in
     * handleActivityResult.
     */
    private int RC_REQUEST = 10001;
    /**
     * Reports the result of a purchase started in onClick; it does nothing once onDestroy has set
     * mHelper to null.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) {
                return;
            } else if (appActivity == null || result == null) {
                return;
            } else if (result.isFailure()) {
                // A failure with response -1005 shows nothing, response 7 shows the
                // already-donated alert, and any other response goes to handleError(null).
                if (result.getResponse() != -1005) {
                    //in case of a cancellation don't show an alert and error
                    if (result.getResponse() == 7) {
                        alert(null, getString(R.string.already_donated_text));

                    } else {
                        handleError(null);
                    }
                }
                return;
            } else {
                alert(getString(R.string.processed_successfully),getString(R.string.processed_quotes));
                setAmmount.setText(R.string.purchased);
                // Stores IS_PREMIUM in the app's TDB and resets Utility.isPremium to null, the
                // same pair of steps the inventory callback runs.
                AppConfig.getInstance().getTDB().putBoolean("IS_PREMIUM", true);
                Utility.isPremium = null;
                // A sticky post stays with EventBus, so subscribers that register after the
                // purchase still receive it.
                EventBus.getDefault().postSticky(new EventMsg.SuccessfulInAppPurchase());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_fragment, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemAdapter adapter = new ItemAdapter();
        recyclerView.setAdapter(FastAdapter.with(adapter));
        adapter.add(getFeaterData());

        // The host must be an InAppActivity, or this cast throws; its base64EncodedPublicKey is
        // read two lines below.
        appActivity = (InAppActivity) getActivity();
        setAmmount = (Button) view.findViewById(R.id.payment);
        setAmmount.setOnClickListener(this);

        // Create the helper, passing it our context and the public key to verify signatures with

        mHelper = new IabHelper(getActivity(), appActivity.base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Setup runs asynchronously; a failure shows the handleError(null) toasts, and the mHelper
        // null check covers a fragment destroyed before the callback arrives.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {


                if (!result.isSuccess()) {
                    handleError(null);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.

                if (mHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                loadInventory();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payment) {
            // Disabling the button blocks repeated taps, and the Handler below enables it again
            // after 800 ms whatever the outcome.
            setAmmount.setEnabled(false);
            try {
                // Passes an empty developer payload; the result arrives in
                // mPurchaseFinishedListener through onActivityResult.
                mHelper.launchPurchaseFlow(getActivity(), "selfie.photo.editor.photoeditor.collagemaker_pro", RC_REQUEST,
                        mPurchaseFinishedListener, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                // Thrown when the helper is still busy with another operation, such as the
                // inventory query started at setup.
                Toast.makeText(appActivity, R.string.async_operation_error, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                handleError(e);
            }
            // new Handler() binds to the current thread's looper, which here is the UI thread
            // running onClick.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAmmount.setEnabled(true);
                }
            }, 800);
        }
    }

    /**
     * Asks for the purchases plus the details of the one listed product id, so the callback can
     * show both the price and the ownership state.
     */
    private void loadInventory() {
        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add("selfie.photo.editor.photoeditor.collagemaker_pro");
        try {
            mHelper.queryInventoryAsync(true, additionalSkuList,
                    null, mQueryFinishedListener);
        } catch (Exception e) {
            // Exceptions are only logged, so the button keeps its layout text.
            Crashlytics.logException(e);
        }
    }

    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Returns quietly when there is no activity or no result; only an explicit failure
            // shows the connection alert.
            if (appActivity == null)
                return;
            // Is it a failure?
            if (result == null) {
                return;
            }
            if (result.isFailure()) {
                complain(AppConfig.getAppResources().getString(R.string.failed_connection));
                return;
            }

            // update the UI
            // Do we have the premium upgrade?
            SkuDetails details = inventory.getSkuDetails("selfie.photo.editor.photoeditor.collagemaker_pro");
            // Details can be null when the store returns none for the id; the button then keeps
            // its current text.
            if (details != null) {
                setAmmount.setText(details.getPrice());
            }

            tinyPurchase = inventory.getPurchase("selfie.photo.editor.photoeditor.collagemaker_pro");
            // Runs after the price is set, so an owned product replaces the price with the
            // purchased label.
            if (tinyPurchase != null) {
                setAmmount.setText(R.string.purchased);
                setAmmount.setClickable(true);
                AppConfig.getInstance().getTDB().putBoolean("IS_PREMIUM", true);
                Utility.isPremium = null;
            }
        }
    };

    private void complain(String message) {
        alert(null, message);
    }

    /**
     * The title and check icon are added only for a non-empty title, so complain() shows a plain
     * message; the OK button just dismisses.
     */
    private void alert(String title, String message) {
        if(getActivity()==null)
            return;
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            bld.setTitle(title);
            bld.setIcon(Icon.getIcon(CommunityMaterial.Icon.cmd_check));
        }
        bld.setMessage(message);
        bld.setPositiveButton(R.string.ok, null);
        bld.create().show();
    }

    /**
     * Checks in order: Play Services availability, then network, then the exception; only the
     * first failing check shows its toast.
     */
    public void handleError(Exception e) {
        if(getActivity()==null)
            return;

        if (!Utility.isGooglePlayServicesAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.google_play_service_error),Toast.LENGTH_SHORT).show();
        } else if (!Utility.isDeviceOnline()) {
            Toast.makeText(getActivity(), getString(R.string.no_network),Toast.LENGTH_SHORT).show();
        } else {
            // some other error
            if (e != null) {
                // A non-null exception is logged and shows a toast without the dialog.
                Crashlytics.logException(e);
                Toast.makeText(getActivity(), getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
                // A null exception, as passed by the billing callbacks, shows the generic toast
                // and also the error dialog.
                InAppHelper.showErrorDonatingDialog(getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Once onDestroy has run, results are no longer forwarded anywhere.
        if (mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            //  not handled, so handle it ourselves (here's where you'd perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (mHelper != null) {
            try {
                // dispose can throw while an operation is running; mHelper is set to null in
                // either case.
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
            mHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Builds the three rows shown in the list; each call passes icon, title, then subtitle,
     * matching the ProModel constructor's order.
     */
    public ArrayList<ProModel> getFeaterData() {
        ArrayList<ProModel> list = new ArrayList<>();
        list.add(new ProModel(Icon.setNormalIconWithCicle(CommunityMaterial.Icon.cmd_block_helper, R.color.red_500), getString(R.string.remove_ads), getString(R.string.annoyed_with_ads)));
        list.add(new ProModel(Icon.setNormalIconWithCicle(CommunityMaterial.Icon.cmd_crown, R.color.indigo_600), getString(R.string.vip_support), getString(R.string.premium_support)));
        list.add(new ProModel(Icon.setNormalIconWithCicle(CommunityMaterial.Icon.cmd_console, R.color.green_600), getString(R.string.support_developer), getString(R.string.support_developer_sub_title)));
        return list;
    }

}
