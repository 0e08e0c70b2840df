package selfie.photo.editor.photoeditor.collagemaker.collage.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal divider between cells: the cells above end on it, the cells below start on it.
 * Dragging it up or down moves those edges, as long as every cell keeps a minimum height. All
 * values are in the pixels of the size the collage was built at (the cells' layout rects).
 */
public class PESControlHorizontalLayout {
    private final List<ImageViewLayout> topLayouts = new ArrayList<>();
    private final List<ImageViewLayout> bottomLayouts = new ArrayList<>();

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
        return span != null && x >= span.left && x <= span.right && Math.abs(y - getLineY()) <= distance;
    }

    /**
     * Moves the divider by dy, held back so that no cell gets lower than minSize.
     */
    public void move(float dy, float minSize) {
        for (ImageViewLayout layout : topLayouts) {
            dy = Math.max(dy, minSize - layout.getLayoutRect().height());
        }
        for (ImageViewLayout layout : bottomLayouts) {
            dy = Math.min(dy, layout.getLayoutRect().height() - minSize);
        }
        for (ImageViewLayout layout : topLayouts) {
            layout.getLayoutRect().bottom += dy;
        }
        for (ImageViewLayout layout : bottomLayouts) {
            layout.getLayoutRect().top += dy;
        }
    }

    private float getLineY() {
        return !topLayouts.isEmpty() ? topLayouts.get(0).getLayoutRect().bottom
                : bottomLayouts.get(0).getLayoutRect().top;
    }

    private List<ImageViewLayout> allLayouts() {
        List<ImageViewLayout> all = new ArrayList<>(topLayouts);
        all.addAll(bottomLayouts);
        return all;
    }
}
