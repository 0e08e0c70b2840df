/*
 * A thin wrapper over one private SharedPreferences file, named after the package with a _tinydb
 * suffix. It reads booleans with a default and writes them in the background.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags (first launch, intro shown, premium), kept in SharedPreferences so they
 * survive restarts.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_tinydb", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply saves in the background; reads through the same preferences see the new value at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
