/*
 * Extends the single-input filter with a second texture taken from a Bitmap. The bitmap can be
 * given before or after onInit: it is kept in mBitmap, and onInit queues it again so the upload
 * happens after the program and its locations exist. The upload itself runs later through
 * runOnDraw on texture unit 3, and only once per filter.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A filter with a second input, a bitmap given through setBitmap. Its shaders read it as
 * inputImageTexture2 at inputTextureCoordinate2.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * The same as the single-input vertex shader, plus a second texture coordinate passed through
     * unchanged.
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /**
     * The second image covers the whole output, in the same orientation as the first input.
     */
    private static final float[] TEXTURE2_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f};

    /**
     * These locations are looked up in onInit and are -1 when the shader does not declare them.
     */
    protected int filterSecondTextureCoordinateAttribute;
    protected int filterInputTextureUniform2;
    /**
     * Holds NO_TEXTURE until the first upload. After that, further setBitmap calls keep this first
     * texture, because the upload task checks for NO_TEXTURE.
     */
    protected int filterSourceTexture2 = NO_TEXTURE;
    protected FloatBuffer mTexture2CoordinatesBuffer;
    protected Bitmap mBitmap;

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Eight floats at 4 bytes each make 32 bytes; the buffer is direct and in native order
        // because GL reads it from native memory.
        mTexture2CoordinatesBuffer = ByteBuffer.allocateDirect(TEXTURE2_COORDINATES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // position(0) rewinds the buffer after put, so reading starts at the first coordinate.
        mTexture2CoordinatesBuffer.put(TEXTURE2_COORDINATES).position(0);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // A bitmap given before init is uploaded on the first draw.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    /**
     * Keeps the bitmap and uploads it as the second texture on the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        // A null or recycled bitmap is ignored, and any bitmap set earlier is kept.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the bitmap may be recycled between setBitmap and the
                // time this task runs.
                if (filterSourceTexture2 == NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 3 is made active before loadTexture binds, so the new texture lands on
                    // unit 3.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    filterSourceTexture2 = loadTexture(bitmap);
                }
            }
        });
    }
}
