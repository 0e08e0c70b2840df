/*
 * Checks the overlay tool and the mirror tool. The overlay tool blends a chosen image over the
 * photo in a brush layer, with a blend type, an opacity slider and an eraser. The mirror tool lays
 * the photo into collage cells. While editing, the layer's pixels are read with BitmapUtils.get;
 * after apply, the merged main bitmap is read instead. The mirror test shows that, with no cells,
 * the photo object survives both choosing a layout and cancel.
 */
package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.MirrorAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.OverlayAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.view.OperationCollageView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGImageAdapterMode;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static selfie.photo.editor.photoeditor.collagemaker.AppTestSupport.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorStickerTest.PHOTO;

/**
 * The overlay tool (image, blend type, erase, opacity) and the mirror tool, whose
 * collage templates are hidden.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorOverlayMirrorTest {

    /**
     * A mid grey photo, so that blending visibly changes each channel.
     */
    static final int GREY = Color.rgb(128, 128, 128);
    static final int LIGHT = Color.rgb(255, 213, 79);

    @Test
    public void overlayIsBlendedPartlyErasedAndApplied() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", GREY));
        tapTool(editor, BottomEnum.OVERLAY);
        assertEquals(11, editor.mode);
        View options = editor.getView().findViewById(R.id.gb_option);
        View layer = editor.getView().findViewById(R.id.brush_view);

        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.LIGHT);
        tapItem(editor.getView().findViewById(R.id.color_items), BGImageAdapterMode.class, b -> true);
        // With the default blend, the overlay already changes the green channel at (5, 5).
        int normal = BitmapUtils.get(layer).getPixel(5, 5);
        assertNotEquals(Color.green(GREY), Color.green(normal));

        tapItem(options, BGAdapter.class, b -> b.mode == BGenum.TYPE);
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.overlay_id).getVisibility());
        // Layout type 1 is the blend type the result check below treats as multiply.
        tapItem(editor.getView().findViewById(R.id.overlay_type), OverlayAdapter.class, o -> o.getLayouttype() == 1);
        int multiplied = BitmapUtils.get(layer).getPixel(5, 5);
        assertNotEquals(normal, multiplied);
        ((SeekBar) editor.getView().findViewById(R.id.overlay_opacity)).setProgress(127);
        int stronger = BitmapUtils.get(layer).getPixel(5, 5);
        assertNotEquals(multiplied, stronger);

        // the eraser wipes the overlay off along the stroke
        editor.getView().findViewById(R.id.eraser).performClick();
        // A point at the picture's left edge, three quarters down; stroking across the whole layer
        // width erases that row of the overlay.
        PointF at = EditorBrushBlurTest.shown(editor, 0, 0.75f);
        stroke(layer, at.x, at.y, at.x + layer.getWidth(), at.y);

        Bitmap photo = editor.getMainBit();
        press(editor, R.id.apply);
        Bitmap result = editor.getMainBit();
        assertNotEquals(photo, result);
        // multiply of the light overlay at opacity 254/255 over the grey photo
        assertNear(Color.rgb(128, 128 * 213 / 255, 128 * 79 / 255), result.getPixel(5, 5));
        // The erased row keeps the plain grey photo.
        assertNear(GREY, result.getPixel(result.getWidth() / 2, result.getHeight() * 3 / 4));
        // The unerased middle still carries the blend, so its blue differs from the grey.
        assertNotEquals(Color.blue(GREY), Color.blue(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void mirrorWithoutReadableTemplatesLeavesThePhoto() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        PhotoEditFragment editor = openEditor(activity, addPhoto("Camera", "edit", PHOTO));
        Bitmap photo = editor.getMainBit();
        tapTool(editor, BottomEnum.MIRROR);
        assertEquals(12, editor.mode);
        OperationCollageView mirror = editor.getView().findViewById(R.id.operationMirror);
        assertEquals(View.VISIBLE, mirror.getVisibility());
        // Picks layout type 2 from the mirror's layout list.
        tapItem(editor.getView().findViewById(R.id.color_items), MirrorAdapter.class, m -> m.getLayouttype() == 2);
        // the templates are hidden: the collage has no cells, so no copy of the photo is placed
        assertTrue(mirror.getPuzzle().getImageViewLayouts().isEmpty());
        assertSame(photo, editor.getMainBit());

        press(editor, R.id.cancel);
        // Cancel hides the mirror collage, shows the main image again and leaves the photo
        // untouched.
        assertEquals(View.GONE, mirror.getVisibility());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());
        assertSame(photo, editor.getMainBit());
    }
}
