/*
 * Each stroke is stored as a path with its own width, kind and colour. newStroke reads the mode
 * fields and the images once, at touch-down, and onTouchEvent builds the current stroke from it.
 * onDraw replays every stroke inside an offscreen layer, so clearing strokes cut only into this
 * view's own pixels. undo and redo move strokes between two stacks, and finishing a new stroke
 * empties the redo stack. setLayoutParams and onMeasure keep the view at the picture's aspect, and
 * onSizeChanged rescales the stored paths to match.
 */
package selfie.photo.editor.photoeditor.collagemaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transparent drawing layer laid over the picture. It works in one of three ways, chosen by
 * what it was given:
 * <ul>
 * <li>Nothing given (brush tool): with drawing mode on, strokes paint in the brush colour, size
 * and opacity; after brushEraser() they erase earlier strokes.</li>
 * <li>setImage only (blur tool): the view shows that image and strokes of the blur brush size
 * wipe it away, so whatever lies under the view shows through.</li>
 * <li>setImage and removeAndSet (overlay tool): the view shows the image with the overlay
 * texture blended over it by the overlay type at the overlay opacity. Strokes paint the overlay
 * back where it was wiped off (the default), or wipe it off with the E mode off.</li>
 * </ul>
 * Strokes can be undone and redone. clearAll returns the view to the first way. The drawing cache
 * is on, so getDrawingCache gives what the view shows.
 */
public class BrushDrawingView extends View {

    /**
     * Stroke kinds: paint with the stroke's colour, clear to transparent, or draw the overlay
     * texture back along the path.
     */
    private static final int STROKE_PAINT = 0;
    private static final int STROKE_CLEAR = 1;
    private static final int STROKE_REVEAL = 2;

    /**
     * Blend of the overlay, indexed by the overlay type.
     */
    private static final PorterDuff.Mode[] OVERLAY_MODES = {
            PorterDuff.Mode.SRC_OVER,
            PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.OVERLAY,
            PorterDuff.Mode.DARKEN,
            PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.ADD
    };

    /**
     * Finished strokes in drawing order; undo takes the last one. redoStrokes holds undone
     * strokes, with the most recently undone at the end.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * Stroke under the finger, from touch-down to touch-up. It is null between touches and is
     * drawn after the finished strokes.
     */
    private Stroke currentStroke;

    private boolean brushDrawingMode;
    private boolean eraserMode;
    /**
     * Overlay tool: true paints the overlay back, false wipes it off.
     */
    private boolean overlayPaintMode = true;
    private float brushSize = 25;
    private float eraserSize = 50;
    private float blurSize = 25;
    /**
     * Brush opacity in percent.
     */
    private int opacity = 100;
    private int brushColor = Color.BLACK;
    /**
     * Overlay alpha, 0..255.
     */
    private int overlayAlpha = 100;
    /**
     * Matches overlay type 0, so the overlay has the normal blend until setOverlayType is called.
     */
    private PorterDuff.Mode overlayMode = PorterDuff.Mode.SRC_OVER;

    private Bitmap image;
    private Bitmap overlay;
    /**
     * Shared by the overlay draw and the reveal shader, so pixels painted back line up exactly
     * with the texture.
     */
    private final Matrix overlayMatrix = new Matrix();

    /**
     * Width to height of the picture the view lies over; 0 when it fills its params.
     */
    private float aspect;

    private boolean pointerRemoved;
    /**
     * Set by the first touch and cleared by clearAll. pointerRemoved only hides the circle; it
     * does not reset the position.
     */
    private boolean hasPointer;
    private float pointerX, pointerY;

    private final RectF bounds = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint layerPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        pointerPaint.setColor(Color.GRAY);
        setDrawingCacheEnabled(true);
    }

    /**
     * On: strokes paint with the brush. Off: touches are ignored unless an image is set.
     */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
        // Any change of drawing mode leaves eraser mode, so brushEraser must be called again after
        // it to erase.
        this.eraserMode = false;
    }

    /**
     * Strokes now erase earlier strokes, with the eraser size.
     */
    public void brushEraser() {
        this.brushDrawingMode = true;
        this.eraserMode = true;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
    }

    public float getEraserSize() {
        return eraserSize;
    }

    /**
     * Brush opacity in percent, 0..100.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Overlay alpha, 0..255; larger values count as 255.
     */
    public void setOverlayAlpha(int alpha) {
        // Also clamps at the bottom: 300 becomes 255 and -5 becomes 0.
        this.overlayAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public void setBrushColor(int color) {
        this.brushColor = color;
    }

    /**
     * Size of the strokes that wipe the image away in the blur tool.
     */
    public void setBrushBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    /**
     * Overlay tool: true makes strokes paint the overlay back, false makes them wipe it off.
     */
    public void setBrushDrawingEMode(boolean paintMode) {
        this.overlayPaintMode = paintMode;
    }

    /**
     * true hides the circle that marks the last touch, false shows it again.
     */
    public void removePointer(boolean remove) {
        this.pointerRemoved = remove;
        invalidate();
    }

    /**
     * The image the view shows, fitted to its bounds. Strokes start wiping it away.
     */
    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /**
     * Drops the strokes and the old overlay texture and blends the given one over the image.
     */
    public void removeAndSet(Bitmap overlay) {
        // The old strokes and the redo history go, so undo cannot bring back strokes made against
        // an earlier texture.
        strokes.clear();
        redoStrokes.clear();
        this.overlay = overlay;
        // The matrix depends on the new texture's size. If the view has no size yet, it stays
        // identity until onSizeChanged rebuilds it.
        updateOverlayMatrix();
        invalidate();
    }

    /**
     * Picks the overlay blend: 0 normal, 1 multiply, 2 screen, 3 overlay, 4 darken, 5 lighten,
     * 6 add.
     */
    public void setOverlayType(int type) {
        // A type outside 0..6 throws ArrayIndexOutOfBoundsException.
        this.overlayMode = OVERLAY_MODES[type];
        invalidate();
    }

    /**
     * Drops all strokes, the image and the overlay, and shows the pointer again.
     */
    public void clearAll() {
        strokes.clear();
        redoStrokes.clear();
        // Dropping the stroke in progress means the coming touch-up finds null and adds nothing.
        // The aspect and the mode fields are kept.
        currentStroke = null;
        image = null;
        overlay = null;
        hasPointer = false;
        pointerRemoved = false;
        invalidate();
    }

    public void undo() {
        // Does nothing on an empty stack; redo behaves the same way.
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * Params of a fixed size (the picture's shown size, from Utility.setLayout) give the aspect
     * that the view keeps: it fills the parent's space as the fit-centre picture under it does,
     * also when a tool panel takes or gives back room.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only positive sizes give an aspect. MATCH_PARENT and WRAP_CONTENT are negative, and 0
        // would divide by zero. For 1080 by 720 the aspect is 1.5. The caller's params object is
        // rewritten to MATCH_PARENT in place.
        if (params.width > 0 && params.height > 0) {
            aspect = (float) params.width / params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspect > 0) {
            // scale is the largest height that fits both limits. Measured 1000 by 800 at aspect
            // 1.5 gives min(666.7, 800), so 1000 by 667. Measured 1200 by 600 gives min(800, 600),
            // so 900 by 600.
            float scale = Math.min(getMeasuredWidth() / aspect, getMeasuredHeight());
            setMeasuredDimension(Math.round(scale * aspect), Math.round(scale));
        }
    }

    /**
     * The strokes and the pointer are scaled with the view, so they stay on the picture where
     * they were drawn.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateOverlayMatrix();
        // The first layout has an old size of 0; there is nothing to rescale, and the check avoids
        // dividing by zero.
        if (oldw > 0 && oldh > 0) {
            Matrix scale = new Matrix();
            // Halving the width (1000 to 500) scales paths by 0.5 and turns a 25 px stroke into
            // 12.5 px. Widths follow the horizontal factor, which equals the vertical one while
            // the aspect is kept.
            scale.setScale((float) w / oldw, (float) h / oldh);
            // Redo strokes are scaled as well, so a redo puts them back in the right place.
            for (List<Stroke> list : Arrays.asList(strokes, redoStrokes)) {
                for (Stroke stroke : list) {
                    stroke.path.transform(scale);
                    stroke.width *= (float) w / oldw;
                }
            }
            pointerX *= (float) w / oldw;
            pointerY *= (float) h / oldh;
        }
    }

    /**
     * Scales the overlay to cover the view, centred and cropped.
     */
    private void updateOverlayMatrix() {
        overlayMatrix.reset();
        if (overlay == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Taking the larger factor makes the texture cover the view. A 500 by 500 overlay on a
        // 1000 by 500 view gets scale 2, becoming 1000 by 1000, and is moved up 250 px, so its top
        // and bottom are cropped.
        float scale = Math.max((float) getWidth() / overlay.getWidth(), (float) getHeight() / overlay.getHeight());
        overlayMatrix.setScale(scale, scale);
        overlayMatrix.postTranslate((getWidth() - overlay.getWidth() * scale) / 2f,
                (getHeight() - overlay.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        if (overlay != null) {
            // The image goes straight onto the canvas. The texture and strokes go in a layer that
            // is composited over the image with overlayAlpha and the blend, so a clear stroke
            // shows the plain image and a reveal stroke restores the texture.
            if (image != null) {
                canvas.drawBitmap(image, null, bounds, bitmapPaint);
            }
            layerPaint.setAlpha(overlayAlpha);
            layerPaint.setXfermode(new PorterDuffXfermode(overlayMode));
            int save = canvas.saveLayer(bounds, layerPaint);
            canvas.drawBitmap(overlay, overlayMatrix, bitmapPaint);
            drawStrokes(canvas);
            canvas.restoreToCount(save);
        } else {
            // Clear strokes punch holes in the image and earlier strokes within this layer only.
            // The layer then composites those holes as transparent, so whatever is under the view
            // shows through.
            int save = canvas.saveLayer(bounds, null);
            if (image != null) {
                canvas.drawBitmap(image, null, bounds, bitmapPaint);
            }
            drawStrokes(canvas);
            canvas.restoreToCount(save);
        }
        // The pointer is drawn after the layer, so strokes never erase it. Its diameter is the
        // width a stroke started now would have.
        if (hasPointer && !pointerRemoved) {
            canvas.drawCircle(pointerX, pointerY, currentWidth() / 2f, pointerPaint);
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        if (currentStroke != null) {
            drawStroke(canvas, currentStroke);
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        // One Paint serves all strokes, so the shader and xfermode left by the previous stroke are
        // reset first.
        strokePaint.setStrokeWidth(stroke.width);
        strokePaint.setShader(null);
        strokePaint.setXfermode(null);
        if (stroke.kind == STROKE_CLEAR) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (stroke.kind == STROKE_REVEAL) {
            // A reveal stroke draws nothing while there is no overlay.
            if (overlay == null) {
                return;
            }
            // With a shader, the paint's alpha still applies. An opaque colour stops a lower
            // alpha, left from a painted stroke's opacity, from fading the texture.
            strokePaint.setColor(Color.BLACK);
            BitmapShader shader = new BitmapShader(overlay, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(overlayMatrix);
            strokePaint.setShader(shader);
        } else {
            strokePaint.setColor(stroke.color);
        }
        canvas.drawPath(stroke.path, strokePaint);
    }

    /**
     * Width of a stroke started now.
     */
    private float currentWidth() {
        // Precedence is overlay, then image, then eraser. The overlay tool uses the brush size,
        // not the blur or eraser size.
        if (overlay != null) {
            return brushSize;
        } else if (image != null) {
            return blurSize;
        } else if (eraserMode) {
            return eraserSize;
        }
        return brushSize;
    }

    private Stroke newStroke() {
        Stroke stroke = new Stroke();
        stroke.width = currentWidth();
        if (overlay != null) {
            // The kind is fixed here, so changing modes during a stroke does not alter it.
            stroke.kind = overlayPaintMode ? STROKE_REVEAL : STROKE_CLEAR;
        } else if (image != null || eraserMode) {
            stroke.kind = STROKE_CLEAR;
        } else {
            stroke.kind = STROKE_PAINT;
            // Opacity is clamped to 0..100 and replaces the brush colour's own alpha: 50 gives
            // round(127.5) = 128, so alpha 0x80.
            int alpha = Math.round(Math.max(0, Math.min(100, opacity)) * 255 / 100f);
            stroke.color = (brushColor & 0x00FFFFFF) | (alpha << 24);
        }
        return stroke;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets no further events of that gesture,
        // which can then reach views beneath it.
        if (!brushDrawingMode && image == null && overlay == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = newStroke();
                currentStroke.path.moveTo(x, y);
                // A zero-length segment lets a tap without movement draw a dot through the round
                // cap.
                currentStroke.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                    strokes.add(currentStroke);
                    // A newly finished stroke makes earlier undone strokes impossible to redo.
                    redoStrokes.clear();
                    currentStroke = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                break;
        }
        // The pointer follows every action, including cancel and touch-up.
        hasPointer = true;
        pointerX = x;
        pointerY = y;
        invalidate();
        return true;
    }

    /**
     * width is in pixels, and color is only used by the paint kind.
     */
    private static class Stroke {
        final Path path = new Path();
        float width;
        int kind;
        int color;
    }
}
