/*
 * Holds a collage's cells and lays them out from their layout rects. Measuring scales each rect by
 * the ratio of the present measured size to the size given at construction, then insets it by
 * cellPadding. Layout places each cell at that same rect, so the padding and scaling setters move
 * every cell just by changing layout params. The cells draw the selection and drag veils
 * themselves; this view only tells them when to show. A photo swap runs switchLeds, then
 * moveSwitchLeds any number of times, then endSwitchLeds.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.create;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;

/**
 * The central control of one collage (CollageViewer): the view that holds its cells, places them
 * by their layout rects (scaled from the size the collage was built at to its present size, and
 * inset by the cell padding), keeps the selected cell, and swaps the photos of two cells when one
 * is dragged onto the other. Its margin in its parent is the outer padding of the collage.
 */
public class CollageView extends FrameLayout {
    private final CollageViewer collageViewer;
    /**
     * This is the size at construction; cell rects are in these units and cellRect scales them
     * from it.
     */
    private final float buildWidth;
    private final float buildHeight;
    private float paddingLayout;
    private float cellPadding;
    private ImageViewLayout selectedImageLayout;
    /**
     * Holds the dragged copy while a swap runs and is null otherwise; moveSwitchLeds and
     * endSwitchLeds need it set.
     */
    private ImageViewLayout switchLayout;
    /**
     * The cell veiled as drop target, tracked so that veils switch only when the target changes.
     */
    private ImageViewLayout avoidLayout;

    public CollageView(Context context, CollageViewer collageViewer, int width, int height) {
        super(context);
        this.collageViewer = collageViewer;
        this.buildWidth = width;
        this.buildHeight = height;
        setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /**
     * Sets the outer padding; the view keeps its outer size and its own size shrinks by the
     * padding on each side.
     */
    public void setPaddingLayout(float padding) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The old padding is undone before the new one is applied. Example: width 1000 with
        // padding 0 set to 20 gives 960; setting 10 afterwards gives 960 + 40 - 20 = 980.
        lp.width = Math.round(lp.width + 2 * paddingLayout - 2 * padding);
        lp.height = Math.round(lp.height + 2 * paddingLayout - 2 * padding);
        paddingLayout = padding;
        setLayoutParams(lp);
    }

    public void setCellPadding(float cellPadding) {
        this.cellPadding = cellPadding;
        // Only a new layout pass applies the padding, since cellRect reads it while measuring.
        requestLayout();
    }

    public void setRound(float round) {
        for (ImageViewLayout layout : collageViewer.getImageViewLayouts()) {
            layout.setRound(round);
        }
    }

    /**
     * Stretches the collage's width by ratio; the cells follow.
     */
    public void scalingToX(float ratio) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The cells follow because cellRect divides the new measured width by buildWidth. Example:
        // ratio 1.2 on a width of 500 gives 600.
        lp.width = Math.round(lp.width * ratio);
        setLayoutParams(lp);
    }

    public void scalingToY(float ratio) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.round(lp.height * ratio);
        setLayoutParams(lp);
    }

    /**
     * The cell under (x, y), in this view's pixels; null when there is none.
     */
    public ImageViewLayout findImageLayout(float x, float y) {
        RectF rect = new RectF();
        for (ImageViewLayout layout : collageViewer.getImageViewLayouts()) {
            layout.getLocationRect(rect);
            // RectF.contains excludes the right and bottom edges, so a point on a shared border
            // picks one cell. A zero-size cell never matches, and the first cell listed wins.
            if (rect.contains(x, y)) {
                return layout;
            }
        }
        return null;
    }

    public ImageViewLayout getSelectedImageLayout() {
        return selectedImageLayout;
    }

    /**
     * Selects a cell (null for none); the selected cell gets a light veil.
     */
    public void setSelectedImageLayout(ImageViewLayout layout) {
        if (selectedImageLayout != null) {
            // The old cell's mask is cleared first, so this view tints at most one cell.
            selectedImageLayout.setMaskColor(false, 0);
        }
        selectedImageLayout = layout;
        if (layout != null) {
            // This is white at alpha 0x33 out of 0xFF, about one fifth opaque.
            layout.setMaskColor(true, 0x33FFFFFF);
        }
    }

    /**
     * Starts dragging the copy of a cell (see CollageViewer.startSwitchLeds): the copy floats over
     * the cells, half transparent, from its source's place.
     */
    public void switchLeds(ImageViewLayout clone) {
        ImageViewLayout source = clone.getSwitchSource();
        switchLayout = clone;
        clone.setAlpha(0.6f);
        // The copy is sized like its source. onLayout puts the copy at (0, 0), so setX and setY
        // give its place in this view directly.
        addView(clone, new LayoutParams(source.getWidth(), source.getHeight()));
        clone.setX(source.getLeft());
        clone.setY(source.getTop());
    }

    /**
     * Moves the dragged copy; the cell under its centre is veiled as the drop target.
     */
    public void moveSwitchLeds(float dx, float dy) {
        // This requires switchLeds to have run first, since switchLayout is null otherwise.
        switchLayout.setX(switchLayout.getX() + dx);
        switchLayout.setY(switchLayout.getY() + dy);
        ImageViewLayout target = dropTarget();
        // Veils change only when the target changes, so small moves over one cell cost no redraw.
        if (target != avoidLayout) {
            if (avoidLayout != null) {
                avoidLayout.setAvoid(false);
            }
            avoidLayout = target;
            if (target != null) {
                target.setAvoid(true);
            }
        }
    }

    /**
     * Drops the dragged copy: its photo goes to the cell under it, whose photo goes to the source
     * cell. Dropped anywhere else, the source gets its photo back.
     */
    public void endSwitchLeds() {
        ImageViewLayout source = switchLayout.getSwitchSource();
        ImageViewLayout target = dropTarget();
        if (target != null) {
            // The order matters: the source takes the target's photo first. The copy still holds
            // the source's old photo, which then goes to the target.
            source.setImage(target);
            target.setImage(switchLayout);
            target.setAvoid(false);
        } else {
            // The copy holds the source's own photo, so this returns the cell to its state before
            // the drag.
            source.setImage(switchLayout);
        }
        removeView(switchLayout);
        switchLayout = null;
        avoidLayout = null;
    }

    private ImageViewLayout dropTarget() {
        float cx = switchLayout.getX() + switchLayout.getWidth() / 2f;
        float cy = switchLayout.getY() + switchLayout.getHeight() / 2f;
        ImageViewLayout target = findImageLayout(cx, cy);
        // Hovering over its own cell counts as no target, so nothing is veiled or swapped there.
        return target == switchLayout.getSwitchSource() ? null : target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child, including the dragged copy by its own layout params; the
        // cells are then measured again to their exact cell sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RectF rect = new RectF();
        for (ImageViewLayout layout : collageViewer.getImageViewLayouts()) {
            cellRect(layout, rect);
            layout.measure(MeasureSpec.makeMeasureSpec(Math.round(rect.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        RectF rect = new RectF();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The copy is laid at the origin and moved only by setX and setY.
            if (child == switchLayout) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else if (child instanceof ImageViewLayout) {
                cellRect((ImageViewLayout) child, rect);
                child.layout(Math.round(rect.left), Math.round(rect.top),
                        Math.round(rect.left) + child.getMeasuredWidth(), Math.round(rect.top) + child.getMeasuredHeight());
            }
        }
    }

    private void cellRect(ImageViewLayout layout, RectF out) {
        float sx = getMeasuredWidth() / buildWidth;
        float sy = getMeasuredHeight() / buildHeight;
        RectF r = layout.getLayoutRect();
        // Example: built at 1000 by 1000 and measured at 500 by 500, the rect (0, 0, 500, 1000)
        // with padding 4 gives (4, 4, 246, 496).
        out.set(r.left * sx + cellPadding, r.top * sy + cellPadding,
                r.right * sx - cellPadding, r.bottom * sy - cellPadding);
        // When the padding is more than half a scaled side, the size would be negative, so it is
        // clamped to zero; findImageLayout never hits such a cell.
        if (out.width() < 0) {
            out.right = out.left;
        }
        if (out.height() < 0) {
            out.bottom = out.top;
        }
    }
}
