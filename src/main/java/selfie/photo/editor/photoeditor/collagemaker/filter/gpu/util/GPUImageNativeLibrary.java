/*
 * Declares two native methods that fill an int array from a YUV byte frame of given size, and
 * loads their library when the class initializes.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.util;

public class GPUImageNativeLibrary {
    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    static {
        try {
            System.loadLibrary("gpuimage-library");
        } catch (Exception e) {
        }
    }
}
