/*
 * setImageUri decodes the image, placeImage fits it into the view as imageRect, and resetFrame
 * builds the frame inside imageRect from the overlay config's ratio, so a new image, a new view
 * size or an applied config all give a fresh frame. Touch events move or resize the frame within
 * imageRect, and onDraw dims the image around it. crop maps the frame back to bitmap pixels by the
 * ratio of bitmap width to imageRect width and writes a PNG.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.io.OutputStream;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.ConfigChangeListener;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.CropIwaImageConfig;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.CropIwaOverlayConfig;
import selfie.photo.editor.photoeditor.collagemaker.crop.config.CropIwaSaveConfig;

/**
 * Shows an image fitted into the view with a crop frame over it. The frame keeps the ratio of the
 * overlay config, or is resized freely when dynamic crop is on; a null ratio shows no frame. The
 * frame is moved by dragging inside it and resized by dragging a corner, always inside the image.
 * crop() writes the part of the image under the frame, at the image's own resolution.
 */
public class CropIwaView extends View implements ConfigChangeListener {

    /**
     * Values for dragged beside the corner indexes 0 to 3, so one int holds every case.
     */
    private static final int NONE = -1;
    private static final int MOVE = 4;

    /**
     * Final and owned by the view; callers change them through configureOverlay and
     * configureImage.
     */
    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig();
    private final CropIwaImageConfig imageConfig = new CropIwaImageConfig();
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Where the image is drawn, in view coordinates.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop frame in view coordinates. Empty when there is no ratio.
     */
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These three sizes are pixels worked out from dp at construction: at density 3 they are a 72
     * px touch radius, a 144 px smallest frame side and 48 px corner ticks.
     */
    private final float touchRadius;
    private final float minFrameSize;
    private final float cornerLength;
    /**
     * 0..3 for the corners (left-top, right-top, right-bottom, left-bottom), MOVE or NONE.
     */
    private int dragged = NONE;
    private float lastX, lastY;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minFrameSize = 48 * density;
        cornerLength = 16 * density;
        dimPaint.setColor(ContextCompat.getColor(context, R.color.crop_dim));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(ContextCompat.getColor(context, R.color.crop_frame));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        cornerPaint.setColor(ContextCompat.getColor(context, R.color.crop_frame));
        // Registering here is what makes onConfigChanged run for this view.
        overlayConfig.addConfigChangeListener(this);
    }

    /**
     * Loads the image behind the Uri (content or file) and shows it with a fresh frame.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
        // Cleared before decoding, so a Uri that can't be opened or decoded leaves no image rather
        // than the previous one; imageRect and the frame then stay empty and nothing is drawn.
        bitmap = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // placeImage must run before resetFrame because the frame is built inside imageRect. If
        // the view has no size yet both stay empty until onSizeChanged repeats them.
        placeImage();
        resetFrame();
        invalidate();
        imageConfig.apply();
    }

    /**
     * The Uri last given to setImageUri.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageConfig configureImage() {
        return imageConfig;
    }

    /**
     * Writes the image part under the frame as a PNG to the config's Uri before returning. With no
     * frame the whole image is written.
     */
    public void crop(CropIwaSaveConfig saveConfig) {
        // Without an image or a layout there is nothing to map, so nothing is written.
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        RectF area = frame.isEmpty() ? imageRect : frame;
        // One factor serves both axes, since placeImage scales width and height alike. A 4000x3000
        // image shown 1080 wide gives 3.7037, so a frame 100 px right of the image's left edge
        // starts at x = 370.
        float scale = bitmap.getWidth() / imageRect.width();
        // Clamping keeps the rectangle inside the bitmap, as createBitmap requires: x is at most
        // width - 1, so w is between 1 and the pixels left to the right edge.
        int x = clamp(Math.round((area.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((area.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(area.width() * scale), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(area.height() * scale), 1, bitmap.getHeight() - y);
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
        try {
            OutputStream out = getContext().getContentResolver().openOutputStream(saveConfig.getDstUri());
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay config was applied: a new frame is laid out for its ratio.
     */
    @Override
    public void onConfigChanged() {
        resetFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size means a new fit, and the frame is rebuilt from scratch, dropping any move or
        // resize the user made.
        placeImage();
        resetFrame();
    }

    /**
     * Fits the image into the view, centred.
     */
    private void placeImage() {
        imageRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller factor makes the whole image fit. A 4000x3000 image in a 1080x1920 view
        // gives min(0.27, 0.64) = 0.27, so it is drawn 1080x810 with its top at 555.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
    }

    /**
     * The largest frame of the current ratio that fits in the image, centred.
     */
    private void resetFrame() {
        frame.setEmpty();
        AspectRatio ratio = overlayConfig.getAspectRatio();
        if (ratio == null || imageRect.isEmpty()) {
            return;
        }
        float w = imageRect.width();
        // Width-first fit: a 1080x810 image with 3:2 gives h = 720, which fits; 9:16 gives h =
        // 1920, too tall, so h becomes 810 and w 455.6.
        float h = w / ratio.getRatio();
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * ratio.getRatio();
        }
        frame.set(imageRect.centerX() - w / 2f, imageRect.centerY() - h / 2f,
                imageRect.centerX() + w / 2f, imageRect.centerY() + h / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (frame.isEmpty()) {
            return;
        }
        // Dims the image outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        // Ticks are at most half the shorter side, so on a small frame the two ticks along an edge
        // meet rather than cross.
        float c = Math.min(cornerLength, Math.min(frame.width(), frame.height()) / 2f);
        canvas.drawLine(frame.left, frame.top, frame.left + c, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + c, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - c, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + c, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - c, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + c, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - c, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no frame the touch is not consumed, so the parent gets it.
        if (frame.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the frame body, so a touch near a corner resizes even
                // though it is also inside the frame.
                dragged = findCorner(x, y);
                if (dragged == NONE && frame.contains(x, y)) {
                    dragged = MOVE;
                }
                lastX = x;
                lastY = y;
                // A down that misses the corners and the frame is not consumed, so this view gets
                // no MOVE or UP for that gesture.
                return dragged != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragged == MOVE) {
                    // Moving follows the change since the last event, while resizing puts the
                    // corner at the finger itself.
                    moveFrame(x - lastX, y - lastY);
                } else if (dragged != NONE) {
                    resizeFrame(dragged, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = NONE;
                return true;
        }
        return true;
    }

    private int findCorner(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // A hit is within touchRadius of a corner; on a frame smaller than twice that radius
            // several corners can match and the lowest index wins.
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) {
                return i;
            }
        }
        return NONE;
    }

    private void moveFrame(float dx, float dy) {
        // dx is clamped between the free gaps on the left and right, so the frame stops at the
        // image edge: with 20 px free on the right, a dx of 50 moves it 20.
        dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
        dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
        frame.offset(dx, dy);
    }

    /**
     * Moves one corner to the finger while the opposite corner stays put. Without dynamic crop the
     * frame keeps its ratio.
     */
    private void resizeFrame(int corner, float x, float y) {
        // The opposite corner is the anchor; dirX/dirY point from it towards the dragged corner.
        float ax = (corner == 0 || corner == 3) ? frame.right : frame.left;
        float ay = (corner == 0 || corner == 1) ? frame.bottom : frame.top;
        int dirX = (corner == 0 || corner == 3) ? -1 : 1;
        int dirY = (corner == 0 || corner == 1) ? -1 : 1;
        // Room from the anchor to the image edge in the drag direction; the frame can't grow past
        // it.
        float maxW = dirX < 0 ? ax - imageRect.left : imageRect.right - ax;
        float maxH = dirY < 0 ? ay - imageRect.top : imageRect.bottom - ay;
        // Near an image edge the room can be under minFrameSize, so the minimum shrinks to the
        // room available instead of pushing the frame out of the image.
        float minW = Math.min(minFrameSize, maxW);
        float minH = Math.min(minFrameSize, maxH);
        // Signed distance from anchor to finger; dragging across the anchor gives a negative
        // value, which the minimum then lifts.
        float w = Math.max(minW, Math.min(maxW, (x - ax) * dirX));
        float h = Math.max(minH, Math.min(maxH, (y - ay) * dirY));
        AspectRatio ratio = overlayConfig.getAspectRatio();
        if (!overlayConfig.isDynamicCrop() && ratio != null) {
            float r = ratio.getRatio();
            // Keeps the side that is short for the ratio and shrinks the other: a corner dragged
            // 300 right and 100 down with 3:2 gives w/h = 3, so w becomes 150.
            if (w / h > r) {
                w = h * r;
            } else {
                h = w / r;
            }
            // Each minimum and maximum check below restores the ratio from the side it just
            // clamped.
            if (w < minW) {
                w = minW;
                h = w / r;
            }
            if (h < minH) {
                h = minH;
                w = h * r;
            }
            if (w > maxW) {
                w = maxW;
                h = w / r;
            }
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
        }
        // Rebuilt from the anchor, so the opposite corner stays exactly where it was.
        float left = dirX < 0 ? ax - w : ax;
        float top = dirY < 0 ? ay - h : ay;
        frame.set(left, top, left + w, top + h);
    }

    /**
     * Callers keep min at most max; crop's bounds hold that because x is at most width - 1.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
