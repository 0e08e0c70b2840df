package selfie.photo.editor.photoeditor.collagemaker.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.photoeditor.collagemaker.AppTestSupport;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.fragments.PhotoEditFragment;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static selfie.photo.editor.photoeditor.collagemaker.editor.EditorOpenTest.*;

/**
 * Crop (photo editor mode 1): a fixed ratio, then apply; the free frame, then apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCropTest {

    @Test
    public void cropWithRatioThenFreeChangesTheImageSize() throws Exception {
        MainActivity activity = AppTestSupport.startHome();
        String path = AppTestSupport.addPhoto("Trips", "yellow", Color.YELLOW);
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        PhotoEditFragment editor = open(activity, path);
        Bitmap original = editor.getMainBit();
        assertEquals(300, original.getWidth());
        assertEquals(200, original.getHeight());

        tool(editor, BottomEnum.CROP);
        assertEquals(View.VISIBLE, editor.cropView.getVisibility());
        RecyclerView ratios = editor.getView().findViewById(R.id.thumbnails);
        ratios.scrollToPosition(3);
        frames();
        ratios.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.aspect_ratio_preview).performClick(); // 1:1
        press(editor, R.id.apply);
        waitUntil(() -> editor.getMainBit() != original);
        assertEquals(200, editor.getMainBit().getWidth());
        assertEquals(200, editor.getMainBit().getHeight());
        assertEquals(1, editor.numberOfOperations);
        assertEquals(View.GONE, editor.cropView.getVisibility());
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

        // free: "custom", then the bottom-right corner dragged half way to the left
        Bitmap square = editor.getMainBit();
        tool(editor, BottomEnum.CROP);
        editor.getView().findViewById(R.id.custom).performClick();
        View crop = editor.cropView;
        float side = Math.min(crop.getWidth(), crop.getHeight());
        float right = (crop.getWidth() + side) / 2f, bottom = (crop.getHeight() + side) / 2f;
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right - 2, bottom - 2, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, right - side / 2, bottom, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, right - side / 2, bottom, 0));
        press(editor, R.id.apply);
        waitUntil(() -> editor.getMainBit() != square);
        assertEquals(100, editor.getMainBit().getWidth(), 2);
        assertEquals(200, editor.getMainBit().getHeight(), 2);
        assertEquals(2, editor.numberOfOperations);
        assertNear(Color.YELLOW, editor.getMainBit().getPixel(50, 100));
    }

    /** The test media store, also keeping the image that the crop tool stores in it, as a device's does. */
    public static class MediaFiles extends AppTestSupport.MediaImages {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
