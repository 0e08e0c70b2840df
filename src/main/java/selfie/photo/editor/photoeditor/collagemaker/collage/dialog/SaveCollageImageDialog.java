/*
 * Shows a saved collage image with its file path and pixel size and offers a row of share targets
 * for it, inside a full-screen dialog driven through the FullScreenDialogContent callbacks. The
 * image path arrives in the fragment arguments under IMAGE_ID and is read in onActivityCreated,
 * which then wires up the list and the click handlers. A tap on a share item first goes through an
 * ad step that alternates between two ad handlers held by the host CollageActivity. After that,
 * clickHandle maps the item id to a target package, and shareImage sends an ACTION_SEND intent
 * that carries a content or file URI.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.CollageActivity;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;
import selfie.photo.editor.photoeditor.collagemaker.utils.HRecycler;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class SaveCollageImageDialog extends Fragment implements FullScreenDialogContent {
    public static final String IMAGE_ID = "IMAGE_ID";
    public Bitmap bitmap;
    public
    String id;
    public ImageView imageView;
    public TextView path;
    public HRecycler shareList;
    public TextView imageResolution;
    private FullScreenDialogController dialogController;


    @Override
    public void onDialogCreated(FullScreenDialogController fullScreenDialogController) {
        this.dialogController = fullScreenDialogController;
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController fullScreenDialogController) {
        // Confirming empties the cache directory through Utility and then finishes the whole host
        // activity, not just this dialog, before true is handed back to the controller.
        Utility.clearCacheDirectory();
        getActivity().finish();
        return true;

    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController fullScreenDialogController) {
        return false;
    }

    @Override
    public boolean onExtraActionClick(MenuItem menuItem, FullScreenDialogController fullScreenDialogController) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // CVDatabaseHandler keeps one handler in a static field shared across the app; closing
            // it and setting it to null here means the next reader of that field finds null rather
            // than a closed handler. Any exception from close is swallowed, so onDestroy still
            // completes.
            if (CVDatabaseHandler.cvDatabaseHandler != null) {
                CVDatabaseHandler.cvDatabaseHandler.close();
                CVDatabaseHandler.cvDatabaseHandler = null;
            }

        } catch (Exception e) {

        }


    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.save_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must carry a String under IMAGE_ID, and with no arguments bundle this line
        // throws a NullPointerException. The value is used as a file-system path everywhere below.
        Bundle bundle = getArguments();
        id = bundle.getString(IMAGE_ID);

        // These view fields must be set before showImage and setImageResolution run, because both
        // read them.
        imageView = getView().findViewById(R.id.image_view);
        path = getView().findViewById(R.id.path);
        shareList = getView().findViewById(R.id.share_list);
        imageResolution = getView().findViewById(R.id.resolution);

        showImage(id);
        path.setText(id);
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        // The five share items come from getDataItem, and each item's id later selects a branch in
        // clickHandle.
        itemAdapter.add(getDataItem());
        shareList.setAdapter(fastAdapter);

        fastAdapter.withSelectable(true);
        // Each tap alternates between ad handlers through the activity's shared interstialCounter.
        // At 0 the first handler is tried and the counter goes to 1; otherwise the second handler
        // is tried and the counter returns to 0. Example: taps one, two and three use
        // interstitialAd, googleIntertitialAdHandler and interstitialAd.
        fastAdapter.withOnClickListener(new OnClickListener<ShareItemModel>() {
            @Override
            public boolean onClick(View v, IAdapter<ShareItemModel> adapter, final ShareItemModel item, int position) {
                if (getA().interstialCounter == 0) {
                    // When the handler exists and showAdWithClounter returns true, sharing is
                    // deferred to the close listener. Otherwise clickHandle runs at once.
                    if (getA().interstitialAd != null && getA().interstitialAd.showAdWithClounter()) {
                        getA().interstitialAd.setAdsCloseListener(() -> clickHandle(item, id));
                    } else
                        clickHandle(item, id);
                    getA().interstialCounter++;
                } else {
                    if (getA().googleIntertitialAdHandler != null && getA().googleIntertitialAdHandler.showAdWithClounter()) {
                        getA().googleIntertitialAdHandler.setAdsCloseListener(() -> clickHandle(item, id));
                    } else
                        clickHandle(item, id);
                    getA().interstialCounter = 0;

                }
                // Returning true tells FastAdapter that the click was consumed.
                return true;
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview hands the same path to Utility.shareImgeForIntent instead of
                // going through the list's per-app flow.
                Utility.shareImgeForIntent(id, getContext());
            }
        });
        setImageResolution(imageResolution, id);
    }


    public void showImage(String imagePath) {
        // Glide loads the path asynchronously and shows it cropped to a circle. getContext is
        // non-null here because the only caller runs in onActivityCreated.
        Glide.with(getContext()).load(imagePath).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public CollageActivity getA() {
        // Casts the host context to CollageActivity to reach its ad fields. Hosting this fragment
        // in any other activity makes every share tap throw a ClassCastException.
        return (CollageActivity) getContext();
    }

    public ArrayList<ShareItemModel> getDataItem() {
        // Items are listed in display order 701, 702, 703, 706, 705. The ids, not the positions,
        // drive clickHandle, and each item opts out of selection so that a tap does not leave it
        // marked.
        ArrayList<ShareItemModel> itemModels = new ArrayList<>();
        itemModels.add(new ShareItemModel(701, getString(R.string.instagram), Icon.setNormalIconWithCicle(CommunityMaterial.Icon2.cmd_instagram, R.color.instagram)).withSelectable(false));
        itemModels.add(new ShareItemModel(702, getString(R.string.facebook), Icon.setNormalIconWithCicle(CommunityMaterial.Icon.cmd_facebook, R.color.facebook)).withSelectable(false));
        itemModels.add(new ShareItemModel(703, getString(R.string.google), Icon.setNormalIconWithCicle(CommunityMaterial.Icon.cmd_google_plus, R.color.google)).withSelectable(false));
        itemModels.add(new ShareItemModel(706, getString(R.string.whats_app), Icon.setNormalIconWithCicle(CommunityMaterial.Icon2.cmd_whatsapp, R.color.green_800)).withSelectable(false));
        itemModels.add(new ShareItemModel(705, getString(R.string.more), Icon.setNormalIconWithCicle(CommunityMaterial.Icon.cmd_dots_vertical_circle, R.color.grey500)).withSelectable(false));

        return itemModels;

    }


    public void clickHandle(ShareItemModel item, String path) {
        // An id with no matching case does nothing. Case 705 sends with no target package, while
        // the others first check that the named package is installed.
        switch (item.id) {


            case 701:
                shareImageForSocal(getActivity(), path, "com.instagram.android");
                break;
            case 702:
                shareImageForSocal(getActivity(), path, "com.facebook.katana");
                break;
            case 703:
                shareImageForSocal(getActivity(), path, "com.google.android.apps.plus");
                break;
            case 704:
                shareImageForSocal(getActivity(), path, "com.twitter.android");
                break;
            case 705:
                shareImageForMore(path, getActivity());
                break;

            case 706:
                shareImageForSocal(getActivity(), path, "com.whatsapp");
                break;
        }
    }


    public void setImageResolution(TextView textView, String fileLocation) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
            // outHeight without allocating pixels. If the file cannot be decoded, both stay at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileLocation, options);
            // Example: a 1080 by 1920 file gives the text "1080 X 1920", and an undecodable one
            // gives "-1 X -1".
            String size = options.outWidth + " X " + options.outHeight;
            textView.setText(size);
            textView.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void shareImageForMore(String url, Context context) {
        // A null app leaves the intent without a package, so the system picks among all apps that
        // accept it.
        shareImage(context, url, null);
    }

    public void shareImageForSocal(Context context, String url, String name) {
        // A missing target app only produces a toast; no intent is sent.
        if (isAppInstalled(context, name)) {
            shareImage(context, url, name);
        } else {

            Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_SHORT).show();
        }
    }


    //Check App is installed or not
    public static Boolean isAppInstalled(Context context, String appName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = false;

        try {
            // getPackageInfo throws NameNotFoundException when no package has this name, and that
            // is the only signal used; the returned info is discarded.
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    // Open Share dialog
    public static void shareImage(Context context, String url, String app) {

        File media = new File(url);
        Intent share = new Intent();

        // Setting the package restricts delivery to that one app.
        if (app != null) {
            share.setPackage(app);
        }
        share.putExtra(Intent.EXTRA_SUBJECT, "Share file " + media.getName());
        share.setType("image/jpg");
        share.setAction(Intent.ACTION_SEND);
        Uri uri = null;
        // From API 23 on, a content URI comes from FileProvider. Its authority is the app's
        // package name plus ".provider", which must match a provider declared for this app that
        // covers the file's directory, or getUriForFile throws IllegalArgumentException. Older
        // versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", media);

        } else {
            uri = Uri.fromFile(media);
        }
        Utility.fileProviderPermissions(context, share, uri);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // If no activity can take the intent, or starting it fails in any other way, the
            // exception is caught and the not-found toast is shown.
            context.startActivity(share);

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }


    }

}
