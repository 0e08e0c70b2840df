/*
 * A RecyclerView that installs a horizontal, non-reversed LinearLayoutManager when it is built
 * from XML, so layouts need not set one.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lists its items in one horizontal row; it sets its own layout manager.
 */
public class HRecycler extends RecyclerView {

    public HRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A layout manager set later through setLayoutManager replaces this one.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
