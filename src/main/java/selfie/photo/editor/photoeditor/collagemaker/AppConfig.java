/*
 * Holds the process-wide Application object. onCreate stores it in a static field so that
 * getInstance and getAppResources can reach it from anywhere. It then sorts the device into a
 * memory tier from ActivityManager's per-app heap limit, and finally hands itself to Subscription.
 */
package selfie.photo.editor.photoeditor.collagemaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import selfie.photo.editor.photoeditor.collagemaker.proapp.Subscription;
import selfie.photo.editor.photoeditor.collagemaker.utils.TinyDB;

/**
 * The application: gives the global context, resources, the stored flags (getTDB) and the memory
 * class of the device. On start it checks the pro purchase once.
 */
public class AppConfig extends Application {
    private static AppConfig instance;
    /**
     * Heap of 64 MB or less.
     */
    public static boolean isLowMemoryDevice = false;
    /**
     * Heap above 64 MB and up to 128 MB.
     */
    public static boolean isMiddleMemoryDevice = false;
    private TinyDB tinyDB;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the static accessors work; before onCreate, getInstance returns null and
        // getAppResources throws NullPointerException.
        instance = this;

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // The memory class is in megabytes. For example, 64 gives low; 96 gives middle; 256 leaves
        // both false.
        isLowMemoryDevice = memoryClass <= 64;
        isMiddleMemoryDevice = !isLowMemoryDevice && memoryClass <= 128;

        new Subscription(this).checkSubscription();
    }

    /**
     * Null until onCreate has run.
     */
    public static AppConfig getInstance() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * Created lazily on the first call; every later call returns the same TinyDB.
     */
    public TinyDB getTDB() {
        if (tinyDB == null) {
            tinyDB = new TinyDB(this);
        }
        return tinyDB;
    }
}
