/*
 * Shows one collage cell's photo and renders it. A bitmap arrives through setImageBitmap or
 * setImage. updateMatrix then rebuilds baseMatrix, the centre crop for the current bitmap and view
 * size, and joins it with displayMatrix into drawMatrix, which both drawers read. Flips, turns and
 * zoom change only displayMatrix and then call updateMatrix, as every size change does. The drawer
 * is picked from the circular flag at each draw. For a photo swap, CollageView drags a copy made
 * by clonetoSwitchLeds and passes photos between cells through setImage.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import selfie.photo.editor.photoeditor.collagemaker.collage.ViewDrawInterface;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CircularDrawViewer;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.view.imageZoom.graphic.FastBitmapDrawable;

/**
 * One cell of a collage: a photo shown centre-cropped in the cell, with the user's own zoom, flip
 * and turn on top (the display matrix). It draws itself through a ViewDrawInterface: a circle
 * (CircularDrawViewer) or, by default, a rectangle with rounded corners; the same drawer renders
 * the cell into the output bitmap.
 */
public class ImageViewLayout extends ImageView {
    /**
     * The cell's place in its CollageView, in pixels of the size the collage was built at.
     */
    private final RectF layoutRect = new RectF();
    private Uri oriImageUri;
    private Bitmap mBitmap;
    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;
    private final ViewDrawInterface rectDrawer = new RectDrawViewer();
    private final ViewDrawInterface circleDrawer;
    private boolean circular;
    /**
     * Holds the centre crop only; it is rebuilt by updateMatrix and never changed anywhere else.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's edits, in the view's pixels and applied after the crop; only setImageBitmap
     * with a matrix, the flips, rotate and zoom change it.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Holds the crop followed by the edits; this is the matrix actually drawn with, and every
     * updateMatrix overwrites it.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * These are the bounds for zoom(); setImageBitmap with a matrix replaces them.
     */
    private float minZoom = 1f;
    private float maxZoom = 4f;
    private float round;
    private boolean avoid;
    private boolean maskColor;
    private int maskColorValue;
    /**
     * Set only on copies made by clonetoSwitchLeds; it stays null on every other cell.
     */
    private ImageViewLayout switchSource;

    public ImageViewLayout(Context context, RectF layoutRect) {
        super(context);
        // The rect is copied, so later changes to the caller's RectF do not move the cell.
        this.layoutRect.set(layoutRect);
        circleDrawer = new CircularDrawViewer(this);
        // With MATRIX, ImageView does no fitting of its own; onDraw below draws with drawMatrix
        // instead.
        setScaleType(ScaleType.MATRIX);
    }

    public RectF getLayoutRect() {
        return layoutRect;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    /**
     * The size to read this cell's photo at: twice the cell's longer side, so it stays sharp when
     * zoomed.
     */
    public int getImageSize() {
        // Example: a 300 by 200 cell asks for 600 pixels.
        return Math.round(2 * Math.max(layoutRect.width(), layoutRect.height()));
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Shows bitmap (null empties the cell) and keeps the display matrix, so a filtered copy of the
     * same photo keeps its zoom, flip and turn.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The drawable is handed to ImageView, but onDraw paints mBitmap directly with drawMatrix.
        super.setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap));
        // The crop depends on the bitmap's size, so it is rebuilt here for each new bitmap.
        updateMatrix();
    }

    /**
     * Shows bitmap with the given display matrix (null for none) and the zoom range of the zoom
     * buttons.
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        // The matrix is reset first so that a null matrix leaves no earlier edits behind. It is
        // set before the call below so that updateMatrix already includes it.
        displayMatrix.reset();
        if (matrix != null) {
            displayMatrix.set(matrix);
        }
        setImageBitmap(bitmap);
    }

    /**
     * A copy of the user's zoom, flip and turn, applied after the centre crop.
     */
    public Matrix getDisplayMatrix() {
        // Returns a copy, so a caller's changes reach the cell only when passed back through
        // setImageBitmap.
        return new Matrix(displayMatrix);
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * The cell's rect in its CollageView.
     */
    public void getLocationRect(RectF rect) {
        // Uses the last layout pass, so the rect is all zeros before the cell is first laid out.
        rect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * The cell's rect in the shown collage (the CollageView's parent), which is what the output
     * bitmap maps.
     */
    public void getShowLocationRect(RectF rect) {
        getLocationRect(rect);
        View parent = (View) getParent();
        if (parent != null) {
            // A cell that has no parent returns its plain location rect.
            rect.offset(parent.getLeft(), parent.getTop());
        }
    }

    /**
     * Maps the bitmap into the cell: the centre crop followed by the display matrix.
     */
    public Matrix getImageViewMatrix() {
        return new Matrix(drawMatrix);
    }

    @Override
    public Matrix getImageMatrix() {
        // Returns the live matrix, not a copy; updateMatrix overwrites it at the next edit or
        // resize.
        return drawMatrix;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidate();
    }

    /**
     * Corner radius of the plain cell, as a part of its shorter side (0 to 0.5).
     */
    public void setRound(float round) {
        this.round = round;
        invalidate();
    }

    public boolean isAvoid() {
        return avoid;
    }

    /**
     * Veils the cell, as the target of a photo being dragged onto it.
     */
    public void setAvoid(boolean avoid) {
        this.avoid = avoid;
        invalidate();
    }

    public boolean isMaskColor() {
        return maskColor;
    }

    public int getMaskColor() {
        return maskColorValue;
    }

    /**
     * Lays a colour over the cell, as on the selected cell.
     */
    public void setMaskColor(boolean maskColor, int color) {
        this.maskColor = maskColor;
        this.maskColorValue = color;
        invalidate();
    }

    public void flipVertical() {
        // The flip pivots at the view centre and is applied after earlier edits, so it mirrors the
        // photo as it looks now, after any turns and zooms. Before the first layout the pivot is
        // (0, 0).
        displayMatrix.postScale(1, -1, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    public void flipHorizontal() {
        displayMatrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    public void rotate(float degrees) {
        // Uses the same pivot and post-applied order as the flips.
        displayMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    /**
     * Zooms by factor around (px, py), kept within the zoom range.
     */
    public void zoom(float factor, float px, float py) {
        float[] v = new float[9];
        displayMatrix.getValues(v);
        // The length of the first column gives the scale even after turns and flips. A scale of 2
        // turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2; a flip gives 1, not -1.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        float target = Math.max(minZoom, Math.min(maxZoom, scale * factor));
        // Example: scale 2, factor 3 and max 4 give a target of 4, so the step applied is 2, not
        // 3.
        displayMatrix.postScale(target / scale, target / scale, px, py);
        updateMatrix();
    }

    /**
     * A copy of this cell and its photo, to be dragged onto another cell; the copy remembers this
     * cell as its source.
     */
    public ImageViewLayout clonetoSwitchLeds() {
        ImageViewLayout clone = new ImageViewLayout(getContext(), layoutRect);
        // The copy gets its own matrices but holds the same Bitmap object as this cell.
        clone.switchSource = this;
        clone.setImage(this);
        return clone;
    }

    public ImageViewLayout getSwitchSource() {
        return switchSource;
    }

    /**
     * Takes the photo, its uri, filter and display matrix from another cell.
     */
    public void setImage(ImageViewLayout from) {
        // The uri and filter references are taken as they are. setImageBitmap then copies the
        // matrix values into this cell's own displayMatrix, so later edits on either cell stay
        // separate.
        oriImageUri = from.oriImageUri;
        gpuFilterType = from.gpuFilterType;
        setImageBitmap(from.mBitmap, from.displayMatrix, from.minZoom, from.maxZoom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop depends on the view size, so a resize rebuilds drawMatrix.
        updateMatrix();
    }

    private void updateMatrix() {
        baseMatrix.reset();
        // Without a bitmap or a laid-out size, the crop stays the identity.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Centre crop: the larger scale covers the whole view. Example: a 200 by 100 view and
            // a 400 by 400 bitmap give scale max(0.5, 0.25) = 0.5, so the image is 200 by 200. It
            // is moved by (0, -50) so that its middle shows.
            float scale = Math.max((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                    (getHeight() - mBitmap.getHeight() * scale) / 2f);
        }
        drawMatrix.set(baseMatrix);
        // postConcat puts the user's edits after the crop, so their pivots are in view pixels.
        drawMatrix.postConcat(displayMatrix);
        invalidate();
    }

    private ViewDrawInterface currentDrawer() {
        if (circular) {
            return circleDrawer;
        }
        return rectDrawer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called; the drawer alone paints the cell.
        currentDrawer().drawInView(canvas);
    }

    /**
     * Draws the cell into the output bitmap, mapped from the shown collage's size (viewWidth x
     * viewHeight) to the output's size.
     */
    public void drawInBitmap(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        currentDrawer().drawInBitmap(canvas, outWidth, outHeight, viewWidth, viewHeight);
    }

    /**
     * The plain cell: the photo clipped to a rectangle with rounded corners.
     */
    private class RectDrawViewer implements ViewDrawInterface {

        @Override
        public void drawInView(Canvas canvas) {
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            // Example: round 0.5 on a 200 by 100 cell gives radius 50, which makes fully rounded
            // ends; round 0 gives square corners.
            float radius = round * Math.min(rect.width(), rect.height());
            Path clip = new Path();
            clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            // A missing or recycled bitmap is skipped, since Canvas throws on a recycled one. The
            // veils still draw, so an empty cell can show them.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                canvas.drawBitmap(mBitmap, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            }
            // Both overlays draw inside the clip, so they take the cell's shape; the mask is drawn
            // on top of the drag veil.
            if (avoid) {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
            if (maskColor) {
                canvas.drawColor(maskColorValue);
            }
            canvas.restore();
        }

        @Override
        public void drawInBitmap(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
            // An empty cell adds nothing to the output, and neither the veil nor the mask is ever
            // drawn into it.
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }
            // These are output pixels per shown pixel; the two values differ when the output's
            // ratio differs from the shown collage's.
            float sx = (float) outWidth / viewWidth;
            float sy = (float) outHeight / viewHeight;
            RectF rect = new RectF();
            getShowLocationRect(rect);
            float radius = round * Math.min(rect.width(), rect.height());
            Matrix matrix = new Matrix(drawMatrix);
            // The order matters: the bitmap is drawn into the cell, shifted to the cell's place in
            // the shown collage, then scaled to the output. Example: sx 2 and a cell at (10, 10)
            // put the cell's corner at (20, 20).
            matrix.postTranslate(rect.left, rect.top);
            matrix.postScale(sx, sy);
            Path clip = new Path();
            clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
            Matrix toOut = new Matrix();
            toOut.setScale(sx, sy);
            // The clip is built in shown pixels and scaled by the same factors, so its corners
            // grow with the output.
            clip.transform(toOut);
            canvas.save();
            canvas.clipPath(clip);
            canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            canvas.restore();
        }
    }
}
