/*
 * Static helpers used across the app, mostly working through the application object AppConfig
 * rather than a passed context. They cover premium and device checks, date and id helpers, saving
 * and sharing images, reading asset and resource bitmaps, sizing overlays and the text sticker
 * dialog. The cached premium flag is the only shared state. Saving a final image touches three
 * places in order: the JPEG file, the media scanner and the recent images table.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.adapter.RecentItem;
import selfie.photo.editor.photoeditor.collagemaker.db.CVDatabaseHandler;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;

/**
 * Static helpers shared by the screens: premium and device state, files, bitmaps and the text
 * edit dialog.
 */
public class Utility {
    /**
     * Cache of the stored "IS_PREMIUM" flag; set to null after the flag is written so the next
     * isPremium() reads it again.
     */
    public static Boolean isPremium = null;

    public static boolean isPremium() {
        if (isPremium == null) {
            isPremium = AppConfig.getInstance().getTDB().getBoolean("IS_PREMIUM", false);
        }
        return isPremium;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True inside Firebase Test Lab, where no ads are loaded.
     */
    public static boolean isTestLab() {
        // Reads a Settings.System value through the app's content resolver; anything other than
        // the string "true", including null, gives false.
        String testLabSetting = Settings.System.getString(AppConfig.getInstance().getContentResolver(), "firebase.test.lab");
        return "true".equals(testLabSetting);
    }

    /**
     * Test devices for the ad SDK: none is registered, as the code names no test device id.
     */
    public static void setTestDevice() {
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks that the services package is installed, not its version or whether it is
            // enabled.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDeviceOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppConfig.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Small screens (480 px wide or less) get the compact bars.
     */
    public static boolean isMinScreen() {
        // Compares raw pixels, not dp.
        return AppConfig.getAppResources().getDisplayMetrics().widthPixels <= 480;
    }

    /**
     * The size, in pixels, the collage photos are read at; smaller on devices with less memory.
     */
    public static int getImageQuality() {
        // The low-memory check comes first, so a device flagged as both low and middle memory gets
        // 960.
        if (AppConfig.isLowMemoryDevice) {
            return 960;
        } else if (AppConfig.isMiddleMemoryDevice) {
            return 1280;
        }
        return 1600;
    }

    public static long getUniqueNumber() {
        // Milliseconds since the epoch; two calls in the same millisecond give the same number.
        return System.currentTimeMillis();
    }

    public static String getCurrentDateTime() {
        // Uses the default time zone and locale; saveMainImage stores this string as the recent
        // item's date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static void showToast(int message) {
        Toast.makeText(AppConfig.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The file path of a content uri from the media store; null when it has none.
     */
    public static String getPathFromURI(Uri uri) {
        // Asks only for the DATA column, the file path the media store keeps for the image.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = AppConfig.getInstance().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        // An empty cursor leaves path null.
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    /**
     * Writes the image as JPEG to Pictures/<app name>/IMG_<id>.jpg, lets the gallery know, lists
     * it among the recent images and returns the file path.
     */
    public static String saveMainImage(Bitmap bitmap, long id) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConfig.getAppResources().getString(R.string.app_name));
        // If the folder cannot be made, opening the stream below throws FileNotFoundException, an
        // IOException, to the caller.
        dir.mkdirs();
        // The same id gives the same file name, so reusing an id overwrites the earlier file.
        File file = new File(dir, "IMG_" + id + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        // The scan lets the gallery list the file; the null callback means nothing waits for the
        // scan to finish.
        MediaScannerConnection.scanFile(AppConfig.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
        // listed on the recent screen under the id the caller gave, as the selfie camera lists its photos
        RecentItem recentItem = new RecentItem();
        recentItem.setId(id);
        recentItem.setTitle("");
        recentItem.setDate(getCurrentDateTime());
        recentItem.setPath(file.getAbsolutePath());
        CVDatabaseHandler.getInstance(AppConfig.getInstance()).addRecentImage(recentItem);
        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap to a new PNG in the cache directory. The file is made even for a null
     * bitmap (then empty), so a list of results stays aligned with its sources.
     */
    public static File SaveTempImage(Bitmap bitmap) {
        // nanoTime in the name keeps the files apart; clearCacheDirectory deletes them all later.
        File file = new File(AppConfig.getInstance().getCacheDir(), "temp_" + System.nanoTime() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // A null or recycled bitmap leaves a zero-length file.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.close();
        } catch (IOException e) {
            // On failure the file is still returned, though it may be missing or only partly
            // written.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes the files of the cache directory (temporary images and crops).
     */
    public static void clearCacheDirectory() {
        File[] files = AppConfig.getInstance().getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders and their contents are left alone.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Stores the bitmap in the media store and returns its content uri, which the crop view reads
     * and deletes when done.
     */
    public static Uri getImageUri(Bitmap bitmap) {
        // insertImage gives the new row's content uri as a string, or null when the insert fails,
        // and then this returns a null Uri.
        String path = MediaStore.Images.Media.insertImage(AppConfig.getInstance().getContentResolver(), bitmap, "crop_" + getUniqueNumber(), null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * The base with the overlay drawn over it, the overlay stretched to the base size.
     */
    public static Bitmap createSingleImageFromMultipleImages(Bitmap base, Bitmap overlay) {
        // The result always takes the base's size and ARGB_8888, whatever the overlay's size.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        // A null source rect uses the whole overlay; e.g. a 500 x 500 overlay on a 1000 x 800 base
        // is stretched to 1000 x 800.
        canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), null);
        return result;
    }

    /**
     * Layout params with the size of the picture as the image view shows it (fit centre), centred,
     * so a view laid over it lines up with the picture. For views in a FrameLayout.
     */
    public static FrameLayout.LayoutParams setLayout(ImageView imageView) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio fits the picture inside the view. e.g. a 1000 x 500 drawable in a
            // 600 x 600 view: min(0.6, 1.2) = 0.6 gives 600 x 300, centred with 150 px above and
            // below.
            float scale = Math.min((float) width / drawable.getIntrinsicWidth(),
                    (float) height / drawable.getIntrinsicHeight());
            width = Math.round(drawable.getIntrinsicWidth() * scale);
            height = Math.round(drawable.getIntrinsicHeight() * scale);
        }
        // With no drawable, or before layout, the params take the view's own size, which may be 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Opens the saved image in a viewer the user picks.
     */
    public static void shareImgeForIntent(String path, Context context) {
        // The authority, the package name plus .provider, must match the app's declared
        // FileProvider; getUriForFile throws IllegalArgumentException for a path outside the
        // provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // The grants are made before the chooser starts, to every app that can view the image.
        fileProviderPermissions(context, intent, uri);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Lets every app that can take the intent read (and write) the uri.
     */
    public static void fileProviderPermissions(Context context, Intent intent, Uri uri) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Only activities that match the intent as built, with its data and type, get the grant.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static Bitmap getImageFromResourceFile(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        // A sample size of 1 reads the image at full size.
        return getImageFromAssetsFile(resources, fileName, 1);
    }

    /**
     * An asset image decoded with the given sample size (1 full size, 2 half width and height);
     * null when it cannot be read.
     */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName, int inSampleSize) {
        Bitmap image = null;
        AssetManager am = resources.getAssets();
        try {
            InputStream is = am.open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            // e.g. a 1024 x 512 asset with sample size 2 decodes to 512 x 256; the decoder rounds
            // values that are not powers of two down to one.
            image = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Asks for the text of the selected text sticker and sets it. With no text sticker selected,
     * a new one with the entered text is added.
     */
    public static void alertDialog(Activity activity, StickerView stickerView) {
        // Read once when the dialog opens; selecting another sticker while the dialog is open does
        // not change which sticker is edited.
        final TextSticker current = stickerView.getCurrentSticker() instanceof TextSticker
                ? (TextSticker) stickerView.getCurrentSticker()
                : null;
        final EditText editText = new EditText(activity);
        if (current != null) {
            editText.setText(current.getText());
            // Puts the cursor at the end of the existing text.
            editText.setSelection(editText.getText().length());
        }
        new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString();
                    if (current != null) {
                        current.setText(text);
                        current.resizeText();
                    } else {
                        TextSticker sticker = new TextSticker(activity);
                        sticker.setText(text);
                        // New text stickers start blue and centred.
                        sticker.setTextColor(Color.BLUE);
                        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        sticker.resizeText();
                        stickerView.addSticker(sticker);
                    }
                    stickerView.invalidate();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
