/*
 * Shares state for screen switching across the main screen. It keeps one MainHandler per activity,
 * created lazily with this activity. It also offers a static builder for loading dialogs and makes
 * the toolbar's Up arrow act as Back.
 */
package selfie.photo.editor.photoeditor.collagemaker.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Base of the main screen: holds the app bar and toolbar that the subclass binds, the fragment
 * transaction MainHandler commits, and the MainHandler that switches the screens.
 */
public class BaseActivity extends AppCompatActivity {
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    /**
     * Set by MainHandler just before it commits; null otherwise.
     */
    public FragmentTransaction pending_fragmentTransaction;
    private MainHandler mainHandler;

    /**
     * Built on first request, once the activity exists; later calls return the same handler, so
     * all screen switches go through one MainHandler.
     */
    public MainHandler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new MainHandler(this);
        }
        return mainHandler;
    }

    /**
     * A modal spinner with the given message. The caller shows and dismisses it.
     */
    public static Dialog getLoadingDialog(Context context, int message, boolean cancelable) {
        // Only builds the dialog; it is not shown here.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(message));
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog, even when cancelable is true; then only the Back
        // key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The Up arrow of the toolbar goes back, like the Back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
