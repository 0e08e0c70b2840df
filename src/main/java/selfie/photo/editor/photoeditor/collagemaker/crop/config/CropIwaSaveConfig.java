/*
 * An immutable holder of the destination Uri; the constructor is private, so instances come only
 * from the Builder.
 */
package selfie.photo.editor.photoeditor.collagemaker.crop.config;

import android.net.Uri;

/**
 * Where CropIwaView.crop writes the cropped image.
 */
public class CropIwaSaveConfig {

    private final Uri dstUri;

    private CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    public static class Builder {

        private final Uri dstUri;

        public Builder(Uri dstUri) {
            this.dstUri = dstUri;
        }

        /**
         * Each build makes a new config with the Uri given to the Builder, and a null Uri is
         * passed through unchecked.
         */
        public CropIwaSaveConfig build() {
            return new CropIwaSaveConfig(dstUri);
        }
    }
}
