/*
 * Two-input filter that draws a second texture over the first wherever the second texture's
 * transformed coordinates land inside the unit square, and shows the first input everywhere else.
 * The second texture is not set directly: each draw binds the first framebuffer texture of the
 * group filter set through setGroupFilter, so that setter must run before the first draw.
 * transformMatrix2 and swapxy are kept in fields, so values set early are sent again in
 * onInitialized once the program and uniform handles exist.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.normal;

import android.opengl.GLES20;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilterGroup;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUVideoTopFilter extends GPUImageTwoInputFilter {
    /**
     * Only the second coordinate set goes through transformMatrix2, so the overlay can be moved or
     * scaled while the base image keeps its coordinates; a matrix scaling x by 2 maps x 0.5 to
     * 1.0, so the overlay fills the left half, stretched.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "uniform mat4 transformMatrix2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = vec4( transformMatrix2 * inputTextureCoordinate2).xy;\n" +
            "}";
    /**
     * A fragment whose second coordinate lies in [0,1] on both axes samples the second texture,
     * reading (y, x) when swapxy is 1; any fragment outside that square samples the first input.
     */
    public static final String mFragmentShader = "precision mediump float;\n" +
            "varying  vec2 textureCoordinate;\n" +
            " varying vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform float mixturePercent;\n" +
            " uniform mediump int swapxy;  \n" +
            " void main()\n" +
            " {\n" +
            "if( 0.0 <=textureCoordinate2.x&&textureCoordinate2.x<= 1.0 &&       0.0 <=textureCoordinate2.y && textureCoordinate2.y<=1.0 ){ if(swapxy ==1){gl_FragColor = texture2D(inputImageTexture2, vec2(textureCoordinate2.y,textureCoordinate2.x)); } else{gl_FragColor = texture2D(inputImageTexture2,textureCoordinate2);}     }else{      gl_FragColor = texture2D(inputImageTexture, textureCoordinate);} }";
    private GPUImageFilterGroup groupFilter;
    private int swapxyHandle;
    private int transformMatrix2Handle;
    /**
     * 0 means no swap; the shader swaps only on exactly 1.
     */
    private int swapxy = 0;
    /**
     * Identity matrix, so by default the second coordinates pass through unchanged and the overlay
     * covers the whole frame.
     */
    private float[] transformMatrix2 = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    public GPUVideoTopFilter() {
        super(VERTEX_SHADER, mFragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The lookups need the linked program, so they come after super.onInit.
        transformMatrix2Handle = GLES20.glGetUniformLocation(getProgram(), "transformMatrix2");
        swapxyHandle = GLES20.glGetUniformLocation(getProgram(), "swapxy");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the cached values now that the handles are valid.
        setTransformMatrix2(transformMatrix2);
        setSwapxy(swapxy);
    }

    @Override
    protected void onDrawArraysPre() {
        // The group filter's first framebuffer texture is used as the second input
        int texture = this.groupFilter.getFrameBufferTextures()[0];
        // The second input is bound to texture unit 11 here, and unit 11 must match the sampler
        // value set below.
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE11);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(filterInputTextureUniform2, 11);
        // Rewinds the buffer so the attribute pointer reads coordinates from the start.
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);
    }

    public void setTransformMatrix2(float[] mtx) {
        // The field holds the caller's array itself, so onInitialized re-sends whatever that array
        // holds at that time.
        this.transformMatrix2 = mtx;
        setUniformMatrix4f(this.transformMatrix2Handle, this.transformMatrix2);
    }

    public void setGroupFilter(GPUImageFilterGroup groupFilter) {
        this.groupFilter = groupFilter;
    }

    public void setSwapxy(int swapxy) {
        this.swapxy = swapxy;
        // The shader tests for exactly 1, so any other value samples without swapping.
        setInteger(this.swapxyHandle, this.swapxy);
    }
}
