/*
 * Declares only the nested listener: success receives the Uri of the written image, and failure
 * receives the error.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop.image;

import android.net.Uri;

/**
 * Holds the callback shape for the result of a crop.
 */
public class CropIwaResultReceiver {

    public interface Listener {
        void onCropSuccess(Uri croppedUri);

        void onCropFailed(Throwable e);
    }
}
