/*
 * Keeps one CollageViewer at a time and recycles the bitmaps it replaces: cell photos when a
 * collage is swapped or destroyed, the background when a new one is shown. Photos are read on
 * worker threads through ImageUtilHelper, and the results are applied on the main thread via
 * handler. Editing commands act on the CollageView's selected cell and do nothing when no cell is
 * selected or no collage is set. onTouchEvent maps touches into cell coordinates and drives
 * selection and the long-press swap through downLayout, moved and switching.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageView;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;
import selfie.photo.editor.photoeditor.collagemaker.collage.filters.FastBlurFilter;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.ImageUtilHelper;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGImageAdapterMode;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.stickers.Sticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;
import selfie.photo.editor.photoeditor.collagemaker.view.BrushDrawingView;

/**
 * The collage being edited. From the bottom up: the background, the cells' shadow, the collage
 * (its CollageView with the cells), the stickers, and the drawing layer; all of the collage's
 * size, centred. A tap selects a cell (or drops the selection), and a long press drags a photo
 * onto another cell to swap them. Touches on a sticker, or while drawing, go to the sticker and
 * drawing layers.
 */
public class OperationCollageView extends FrameLayout {
    public StickerView stickerView;
    public BrushDrawingView brushDrawingView;
    private FrameLayout collageFrame;
    private ImageView backgroundView;
    private ShadowBackgroundView shadowView;
    private CollageViewer collageViewer;
    private BGImageAdapterMode curBackgroundRes;
    /**
     * The bitmap shown as background; showBackground recycles it when another replaces it.
     */
    private Bitmap backgroundBitmap;
    /**
     * Cell padding and outer padding in layout units, and the corner radius as a part of a cell's
     * shorter side. They are kept for every template the collage switches to.
     */
    private float padding = 3f;
    private float allPadding = 3f;
    private float layoutRound = 0f;
    private boolean shadow;
    private SelectedEditedViewLayoutListener selectedEditListener;
    private CollageLoadingListener collageLoadingListener;
    private TouchView touchView;
    /**
     * Main-looper handler: it posts worker results back to the UI thread and times the long press.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distance in pixels a finger may travel before the touch counts as a move rather than a tap
     * or long press.
     */
    private final int touchSlop;
    /**
     * True from the moment a long press starts a photo swap until the finger lifts or the gesture
     * is cancelled.
     */
    private boolean switching;
    /**
     * The cell under the finger at ACTION_DOWN, or null when the touch started outside every cell.
     */
    private ImageViewLayout downLayout;
    private float downX, downY, lastX, lastY;
    private boolean moved;
    /**
     * Posted at ACTION_DOWN for the long-press timeout. It starts a swap only if the cell holds a
     * photo and the finger has stayed within the slop; a move past the slop also removes it from
     * the handler.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (downLayout != null && downLayout.getBitmap() != null && !moved) {
                collageViewer.startSwitchLeds(downLayout);
                switching = true;
            }
        }
    };

    public OperationCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_operation_collage, this, true);
        collageFrame = findViewById(R.id.collage_frame);
        backgroundView = findViewById(R.id.collage_background);
        shadowView = findViewById(R.id.collage_shadow);
        stickerView = findViewById(R.id.collage_sticker);
        brushDrawingView = findViewById(R.id.collage_brush);
        // A software layer, so that the shadow's blur mask filter is drawn.
        shadowView.disableHardwareRendering(shadowView);
        // Starts hidden, with the flag and the visibility in agreement.
        setShadow(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows a new collage in place of the old one, whose photos are released. The background,
     * paddings, corners and shadow carry over.
     */
    public void setPuzzle(CollageViewer puzzle) {
        // Must come before the assignment: releasePuzzle acts on the current collageViewer,
        // removing its view and recycling its photos.
        releasePuzzle();
        collageViewer = puzzle;
        CollageView collageView = puzzle.getCollageView();
        ViewGroup.LayoutParams size = collageView.getLayoutParams();
        // The frame and the CollageView both take the collage's own size, centred, so the layers
        // in the frame share its coordinates.
        collageFrame.setLayoutParams(new LayoutParams(size.width, size.height, Gravity.CENTER));
        // Index 2 puts the CollageView above the frame's first two children, keeping the shadow
        // beneath the cells.
        collageFrame.addView(collageView, 2, new LayoutParams(size.width, size.height, Gravity.CENTER));
        // The stored paddings are in layout units and are converted for each collage; the round
        // value is passed unconverted because it is a fraction, not a length.
        collageView.setPaddingLayout(toScreen(allPadding));
        collageView.setCellPadding(toScreen(padding));
        collageView.setRound(layoutRound);
        shadowView.setPuzzle(puzzle);
    }

    public CollageViewer getPuzzle() {
        return collageViewer;
    }

    /**
     * Puts the photos into the cells in order, each read at its cell's size on a worker thread,
     * with the loading listener told before and after. Cells past the last photo stay empty, and
     * photos past the last cell are left out.
     */
    public void setImages(List<Uri> uris) {
        // The viewer is captured so the posted result can tell whether the collage was replaced
        // during reading; the lists are copied so the thread works on fixed data.
        final CollageViewer viewer = collageViewer;
        final List<ImageViewLayout> layouts = new ArrayList<>(viewer.getImageViewLayouts());
        final List<Uri> photos = new ArrayList<>(uris);
        final int count = Math.min(layouts.size(), photos.size());
        for (int i = 0; i < layouts.size(); i++) {
            // Every cell's uri is set at once, before any reading; cells at index count and beyond
            // get null.
            layouts.get(i).setOriImageUri(i < count ? photos.get(i) : null);
        }
        // With no photo to read, the loading listener is not told at all.
        if (count == 0) {
            return;
        }
        if (collageLoadingListener != null) {
            collageLoadingListener.startLoading();
        }
        final Context context = getContext();
        new Thread(() -> {
            final List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Each photo is read at its own cell's size; a failed read leaves null at that
                // index.
                bitmaps.add(ImageUtilHelper.CropItemImage(context, photos.get(i), layouts.get(i).getImageSize()));
            }
            handler.post(() -> {
                for (int i = 0; i < count; i++) {
                    // If setPuzzle or onDestroy replaced the collage while the thread was reading,
                    // these bitmaps belong to no shown cell and are recycled instead.
                    if (viewer == collageViewer) {
                        layouts.get(i).setImageBitmap(bitmaps.get(i), null, 1, 4);
                    } else if (bitmaps.get(i) != null) {
                        bitmaps.get(i).recycle();
                    }
                }
                if (collageLoadingListener != null) {
                    collageLoadingListener.endLoading();
                }
            });
        }).start();
    }

    public void setSelectedEditListener(SelectedEditedViewLayoutListener listener) {
        this.selectedEditListener = listener;
    }

    /**
     * The shown collage's CollageView, which keeps the selected cell; null before a collage is
     * set.
     */
    public CollageView getSelectedLayout() {
        return collageViewer == null ? null : collageViewer.getCollageView();
    }

    /**
     * Drops the cell selection without telling the listener.
     */
    public void cancelSelectLayout() {
        if (collageViewer != null) {
            collageViewer.getCollageView().setSelectedImageLayout(null);
        }
    }

    /**
     * Puts a new photo into the selected cell, unfiltered and unmoved; the cell's old bitmap is
     * recycled.
     */
    public void setSelectedLayoutImage(Bitmap bitmap, Uri uri) {
        ImageViewLayout layout = selectedImageLayout();
        if (layout == null) {
            return;
        }
        // The old bitmap is recycled only after the cell holds the new one, and never when it is
        // the same bitmap.
        Bitmap old = layout.getBitmap();
        layout.setOriImageUri(uri);
        layout.setGpuFilterType(GPUFilterType.NOFILTER);
        layout.setImageBitmap(bitmap, null, 1, 4);
        if (old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        this.collageLoadingListener = listener;
    }

    public void setTouchView(TouchView touchView) {
        this.touchView = touchView;
    }

    public void flipVertical() {
        ImageViewLayout layout = selectedImageLayout();
        if (layout != null) {
            layout.flipVertical();
        }
    }

    public void flipHorizontal() {
        ImageViewLayout layout = selectedImageLayout();
        if (layout != null) {
            layout.flipHorizontal();
        }
    }

    /**
     * Turns the selected cell's photo a quarter turn clockwise.
     */
    public void rotationSelectLayout() {
        ImageViewLayout layout = selectedImageLayout();
        if (layout != null) {
            layout.rotate(90);
        }
    }

    /**
     * Switches the selected cell between round and its own shape.
     */
    public void changeShapeSelectLayout() {
        ImageViewLayout layout = selectedImageLayout();
        if (layout != null) {
            layout.setCircular(!layout.isCircular());
        }
    }

    public void imageZoomIn() {
        ImageViewLayout layout = selectedImageLayout();
        if (layout != null) {
            // The zoom is about the cell's centre; one step in and one step out cancel each other,
            // since 1.25 × 0.8 = 1.
            layout.zoom(1.25f, layout.getWidth() / 2f, layout.getHeight() / 2f);
        }
    }

    public void imageZoomOut() {
        ImageViewLayout layout = selectedImageLayout();
        if (layout != null) {
            layout.zoom(0.8f, layout.getWidth() / 2f, layout.getHeight() / 2f);
        }
    }

    /**
     * The padding around each cell, in layout units.
     */
    public float getPaddingLayout() {
        return padding;
    }

    /**
     * The value is kept in layout units for later collages and applied in pixels now; the shadow
     * is redrawn so it follows the resized cells.
     */
    public void setpadding(float padding) {
        this.padding = padding;
        if (collageViewer != null) {
            collageViewer.getCollageView().setCellPadding(toScreen(padding));
            shadowView.invalidate();
        }
    }

    /**
     * The padding around the whole collage, in layout units.
     */
    public void setAllpadding(float allPadding) {
        this.allPadding = allPadding;
        if (collageViewer != null) {
            collageViewer.getCollageView().setPaddingLayout(toScreen(allPadding));
            shadowView.invalidate();
        }
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        if (collageViewer != null) {
            collageViewer.getCollageView().setRound(layoutRound);
        }
    }

    public boolean isShadow() {
        return shadow;
    }

    /**
     * GONE also takes the shadow out of layout; getResultBitmap checks this flag, not the
     * visibility.
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        shadowView.setVisibility(shadow ? VISIBLE : GONE);
    }

    /**
     * The background the user picked from a ready-made set; null when none is picked, or when the
     * background is a gallery photo or a blur.
     */
    public BGImageAdapterMode getcurBackgroundRes() {
        return curBackgroundRes;
    }

    /**
     * Shows a template's default background, which does not count as picked.
     */
    public void initBackground(BGImageAdapterMode res) {
        showBackground(bitmapOf(res));
    }

    public void setBackground(BGImageAdapterMode res) {
        curBackgroundRes = res;
        showBackground(bitmapOf(res));
    }

    public void setBackground(Bitmap bitmap) {
        curBackgroundRes = null;
        showBackground(bitmap);
    }

    /**
     * Makes the background a blurred copy of the photo at uri, read and blurred on a worker
     * thread with the loading listener told before and after.
     */
    public void setBlurBackground(final Uri uri) {
        curBackgroundRes = null;
        if (collageLoadingListener != null) {
            collageLoadingListener.startLoading();
        }
        final Context context = getContext();
        new Thread(() -> {
            // Read with its longer side at most 300 before blurring.
            Bitmap photo = ImageUtilHelper.CropItemImage(context, uri, 300);
            final Bitmap blurred = photo == null ? null : FastBlurFilter.blur(photo, 15, true);
            // The blur may return its input; the source is recycled only when a separate blurred
            // bitmap was made.
            if (photo != null && photo != blurred) {
                photo.recycle();
            }
            handler.post(() -> {
                // A failed read keeps the old background but still ends the loading.
                if (blurred != null) {
                    showBackground(blurred);
                }
                if (collageLoadingListener != null) {
                    collageLoadingListener.endLoading();
                }
            });
        }).start();
    }

    public void addTextSticker(TextSticker textSticker) {
        stickerView.addSticker(textSticker);
    }

    public void addSticker(Sticker sticker) {
        stickerView.addSticker(sticker);
    }

    /**
     * Shows the stickers again; they are hidden while a cell is selected, so that touches reach
     * the cell.
     */
    public void showStickerView() {
        stickerView.setVisibility(VISIBLE);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public void brushEraser() {
        brushDrawingView.brushEraser();
    }

    public void setBrushSize(float size) {
        brushDrawingView.setBrushSize(size);
    }

    public float getBrushSize() {
        return brushDrawingView.getBrushSize();
    }

    public void setBrushEraserSize(float size) {
        brushDrawingView.setBrushEraserSize(size);
    }

    public float getEraserSize() {
        return brushDrawingView.getEraserSize();
    }

    public void setOpacity(int opacity) {
        brushDrawingView.setOpacity(opacity);
    }

    public int getOpacity() {
        return brushDrawingView.getOpacity();
    }

    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    public void undo() {
        brushDrawingView.undo();
    }

    public void redo() {
        brushDrawingView.redo();
    }

    /**
     * Back to drawing after the save dialog: the brush pointer, hidden for the saved image, shows
     * again.
     */
    public void onBackForDraw() {
        brushDrawingView.removePointer(false);
    }

    /**
     * The collage as an image whose longer side is Utility.getImageQuality(): background, shadow,
     * cells, drawing and stickers (without the selection frame).
     */
    public Bitmap getResultBitmap() {
        int viewWidth = collageFrame.getWidth();
        int viewHeight = collageFrame.getHeight();
        // Example: a 1000x800 frame with an image quality of 2000 gives scale 2 and a 2000x1600
        // result.
        float scale = (float) Utility.getImageQuality() / Math.max(viewWidth, viewHeight);
        int outWidth = Math.round(viewWidth * scale);
        int outHeight = Math.round(viewHeight * scale);
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White goes under everything, so transparent parts of the background come out white.
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // The background and shadow draw at view size, so the canvas is scaled to output size and
        // restored before the cells, which scale themselves from the output and view sizes passed
        // to them.
        canvas.scale((float) outWidth / viewWidth, (float) outHeight / viewHeight);
        backgroundView.draw(canvas);
        if (shadow) {
            shadowView.draw(canvas);
        }
        canvas.restore();
        if (collageViewer != null) {
            for (ImageViewLayout layout : collageViewer.getImageViewLayouts()) {
                layout.drawInBitmap(canvas, outWidth, outHeight, viewWidth, viewHeight);
            }
        }
        // The drawing goes above the cells and the stickers above the drawing, matching the
        // on-screen order.
        canvas.save();
        canvas.scale((float) outWidth / viewWidth, (float) outHeight / viewHeight);
        brushDrawingView.draw(canvas);
        canvas.restore();
        // The sticker layer is rendered to its own bitmap, stretched over the output rect, then
        // recycled once drawn.
        Bitmap stickers = stickerView.createBitmap();
        canvas.drawBitmap(stickers, null, new Rect(0, 0, outWidth, outHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        stickers.recycle();
        return result;
    }

    /**
     * Removes the stickers and the drawing.
     */
    public void clearAllViews() {
        stickerView.removeAllStickers();
        brushDrawingView.clearAll();
    }

    /**
     * Releases the collage's photos and the background; a new collage can be set afterwards.
     */
    public void onDestroy() {
        // The pending long press is removed first, so it cannot run against the collage being
        // released.
        handler.removeCallbacks(longPress);
        releasePuzzle();
        // releasePuzzle leaves collageViewer set, so it is cleared here; setImages results still
        // in flight then see a different viewer and recycle their bitmaps.
        collageViewer = null;
        shadowView.setPuzzle(null);
        // Passing null recycles the current background bitmap.
        showBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no collage, the touch is not consumed.
        if (collageViewer == null) {
            return false;
        }
        CollageView collageView = collageViewer.getCollageView();
        // Subtracting the frame's and the CollageView's offsets gives CollageView coordinates,
        // which findImageLayout and the swap calls take.
        float x = event.getX() - collageFrame.getLeft() - collageView.getLeft();
        float y = event.getY() - collageFrame.getTop() - collageView.getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchView != null) {
                    touchView.onTouch();
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                switching = false;
                downLayout = collageView.findImageLayout(x, y);
                if (downLayout != null) {
                    // The long press is timed only when a cell was hit.
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                // Returning true at DOWN is what lets the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px, a move 10 px right and 13 px down is about 16.4
                // px, enough to count as moved and cancel the long press.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                }
                if (switching) {
                    // The swap drag gets the step since the last event, not the total since DOWN.
                    collageView.moveSwitchLeds(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                if (switching) {
                    collageView.endSwitchLeds();
                } else if (!moved) {
                    onTap(collageView, downLayout);
                }
                switching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends a running swap but never counts as a tap.
                handler.removeCallbacks(longPress);
                if (switching) {
                    collageView.endSwitchLeds();
                }
                switching = false;
                break;
        }
        return true;
    }

    /**
     * A tap on a cell selects it (the stickers are hidden meanwhile); a tap on the selected cell
     * or beside the cells drops the selection. The listener is told either way.
     */
    private void onTap(CollageView collageView, ImageViewLayout layout) {
        // Tapping the cell that is already selected fails this test and falls through to
        // deselecting it.
        if (layout != null && layout != collageView.getSelectedImageLayout()) {
            collageView.setSelectedImageLayout(layout);
            stickerView.setVisibility(GONE);
            if (selectedEditListener != null) {
                selectedEditListener.OnViewLayoutSelectedEdited(true);
            }
        } else if (collageView.getSelectedImageLayout() != null) {
            collageView.setSelectedImageLayout(null);
            if (selectedEditListener != null) {
                selectedEditListener.OnViewLayoutSelectedEdited(false);
            }
        }
    }

    private ImageViewLayout selectedImageLayout() {
        return collageViewer == null ? null : collageViewer.getCollageView().getSelectedImageLayout();
    }

    /**
     * Layout units to pixels of the built collage.
     */
    private float toScreen(float value) {
        return CollageUtilConfig.getSingleton().layout2screen(value);
    }

    private Bitmap bitmapOf(BGImageAdapterMode res) {
        // Colour entries supply a colour bitmap, the other entries their image bitmap.
        return res.getMode() == BGenum.COLOR ? res.getLocalImageColorBitmap() : res.getLocalImageBitmap();
    }

    /**
     * The new bitmap is shown before the old one is recycled, so the ImageView never holds a
     * recycled bitmap; passing the current bitmap again keeps it.
     */
    private void showBackground(Bitmap bitmap) {
        Bitmap old = backgroundBitmap;
        backgroundBitmap = bitmap;
        backgroundView.setImageBitmap(bitmap);
        if (old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
    }

    /**
     * Each cell's bitmap is detached before it is recycled, so no cell holds a recycled bitmap;
     * collageViewer itself is left for the caller to replace.
     */
    private void releasePuzzle() {
        if (collageViewer == null) {
            return;
        }
        collageFrame.removeView(collageViewer.getCollageView());
        for (ImageViewLayout layout : collageViewer.getImageViewLayouts()) {
            Bitmap bitmap = layout.getBitmap();
            layout.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Told true when a tap selects a cell and false when a tap drops the selection.
     */
    public interface SelectedEditedViewLayoutListener {
        void OnViewLayoutSelectedEdited(boolean isSelectedEdited);
    }

    /**
     * Told when the collage starts and ends loading photos; may be called on any thread.
     */
    public interface CollageLoadingListener {
        void startLoading();

        void endLoading();
    }

    /**
     * Told of every touch that starts on the collage itself.
     */
    public interface TouchView {
        void onTouch();
    }
}
