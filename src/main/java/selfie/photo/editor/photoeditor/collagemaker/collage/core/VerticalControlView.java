package selfie.photo.editor.photoeditor.collagemaker.collage.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical divider between cells: the cells on its left end on it, the cells on its right start
 * on it. Dragging it sideways moves those edges, as long as every cell keeps a minimum width. All
 * values are in the pixels of the size the collage was built at (the cells' layout rects).
 */
public class VerticalControlView {
    private final List<ImageViewLayout> leftLayouts = new ArrayList<>();
    private final List<ImageViewLayout> rightLayouts = new ArrayList<>();

    /**
     * True when (x, y) lies within distance of the divider, along the cells it runs past.
     */
    public boolean isTouched(float x, float y, float distance) {
        RectF span = null;
        for (ImageViewLayout layout : allLayouts()) {
            if (span == null) {
                span = new RectF(layout.getLayoutRect());
            } else {
                span.union(layout.getLayoutRect());
            }
        }
        return span != null && y >= span.top && y <= span.bottom && Math.abs(x - getLineX()) <= distance;
    }

    /**
     * Moves the divider by dx, held back so that no cell gets narrower than minSize.
     */
    public void move(float dx, float minSize) {
        for (ImageViewLayout layout : leftLayouts) {
            dx = Math.max(dx, minSize - layout.getLayoutRect().width());
        }
        for (ImageViewLayout layout : rightLayouts) {
            dx = Math.min(dx, layout.getLayoutRect().width() - minSize);
        }
        for (ImageViewLayout layout : leftLayouts) {
            layout.getLayoutRect().right += dx;
        }
        for (ImageViewLayout layout : rightLayouts) {
            layout.getLayoutRect().left += dx;
        }
    }

    private float getLineX() {
        return !leftLayouts.isEmpty() ? leftLayouts.get(0).getLayoutRect().right
                : rightLayouts.get(0).getLayoutRect().left;
    }

    private List<ImageViewLayout> allLayouts() {
        List<ImageViewLayout> all = new ArrayList<>(leftLayouts);
        all.addAll(rightLayouts);
        return all;
    }
}
