/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView), which is not served. A plain image view
 * (fit-centre, no pinch zoom) with the members the code calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
