/*
 * Makes a RelativeLayout square by turning both incoming measure specs into one EXACTLY spec
 * before RelativeLayout measures, so the children are laid out inside a square.
 */
package selfie.photo.editor.photoeditor.collagemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that is always square: its side is the smaller of the width and height it may
 * take, or the width when the height is unbounded.
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height sets no limit, so the width alone decides the side; otherwise the
        // smaller size wins, so 1080 wide by 1500 tall gives 1080.
        int side = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? width : Math.min(width, height);
        int spec = View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY);
        // The same EXACTLY spec on both axes fixes the measured size at side by side, whatever the
        // children ask for.
        super.onMeasure(spec, spec);
    }
}
