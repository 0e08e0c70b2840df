/*
 * Produces a chromatic-offset look by sampling one image at four coordinate sets. The vertex
 * shader multiplies each texture coordinate by three per-channel matrices. The fragment shader
 * takes one colour channel from each shifted sample and screens it onto the unshifted colour in
 * turn: red, then green, then blue. onInit looks up the three matrix uniforms, builds the
 * scale-and-shift matrices and uploads them.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;

public class GPUImageRGBShiftFilter extends GPUImageFilter {
    public static final String RGB_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "uniform mat4 rMatrix;\n" +
            "uniform mat4 gMatrix;\n" +
            "uniform mat4 bMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec4 textureCoordinateR;\n" +
            "varying vec4 textureCoordinateG;\n" +
            "varying vec4 textureCoordinateB;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;" +
            "    textureCoordinateR = rMatrix * vec4(inputTextureCoordinate.xyz, 1.0);\n" +
            "    textureCoordinateG = gMatrix * vec4(inputTextureCoordinate.xyz, 1.0);\n" +
            "    textureCoordinateB = bMatrix * vec4(inputTextureCoordinate.xyz, 1.0);\n" +
            "}";

    /**
     * Each channel layer is screened as 1-(1-layer)*(1-base) and mixed in at alpha*0.6, which is
     * 0.6 because every layer's alpha is 1.0. For example, with base red 0.5 and shifted red 0.4,
     * the screen gives 1-0.5*0.6=0.7, and mix(0.5,0.7,0.6)=0.62.
     */
    public static final String RGB_FRAGMENT_SHADER = "" +
            "  varying lowp vec2 textureCoordinate;\n" +
            "  varying lowp vec4 textureCoordinateR;\n" +
            "  varying lowp vec4 textureCoordinateG;\n" +
            "  varying lowp vec4 textureCoordinateB;\n" +
            "  \n" +
            "  uniform sampler2D inputImageTexture;\n" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "      lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);" +
            "      lowp vec4 textureColorR = texture2D(inputImageTexture, textureCoordinateR.xy);\n" +
            "      lowp vec4 textureColorG = texture2D(inputImageTexture, textureCoordinateG.xy);\n" +
            "      lowp vec4 textureColorB = texture2D(inputImageTexture, textureCoordinateB.xy);\n" +
            "      textureColorR = vec4(textureColorR.r * 1.0, textureColorR.g * 0.0, textureColorR.b * 0.0, 1.0);\n" +
            "      textureColorG = vec4(textureColorG.r * 0.0, textureColorG.g * 1.0, textureColorG.b * 0.0, 1.0);\n" +
            "      textureColorB = vec4(textureColorB.r * 0.0, textureColorB.g * 0.0, textureColorB.b * 1.0, 1.0);\n" +
            "      lowp vec4 whiteColor = vec4(1.0);\n" +
            "     lowp vec4 textureColor1 = whiteColor - ((whiteColor - textureColorR) * (whiteColor - textureColor));\n" +
            "     lowp vec4 fragColor1 = vec4(mix(textureColor.rgb, textureColor1.rgb, textureColor1.a*0.6), textureColor.a);\n" +
            "     lowp vec4 textureColor2 = whiteColor - ((whiteColor - textureColorG) * (whiteColor - fragColor1));\n" +
            "     lowp vec4 fragColor2 = vec4(mix(fragColor1.rgb, textureColor2.rgb, textureColor2.a*0.6), fragColor1.a);\n" +
            "     lowp vec4 textureColor3 = whiteColor - ((whiteColor - textureColorB) * (whiteColor - fragColor2));\n" +
            "     gl_FragColor = vec4(mix(fragColor2.rgb, textureColor3.rgb, textureColor3.a*0.6), fragColor2.a);\n" +
            "  }\n";

    /**
     * These hold the locations of rMatrix, gMatrix and bMatrix, set in onInit.
     * glGetUniformLocation yields -1 for a name that is not an active uniform.
     */
    protected int mRMatLocation;
    protected int mGMatLocation;
    protected int mBMatLocation;

    /**
     * These fields start as identity, but onInit replaces them before use.
     */
    protected float[] mRTransform = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    protected float[] mBTransform = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    protected float[] mGTransform = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    public GPUImageRGBShiftFilter() {
        super(RGB_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // The uniform lookups below query getProgram(), so the superclass init runs first.
        super.onInit();
        mRMatLocation = GLES20.glGetUniformLocation(getProgram(), "rMatrix");
        mGMatLocation = GLES20.glGetUniformLocation(getProgram(), "gMatrix");
        mBMatLocation = GLES20.glGetUniformLocation(getProgram(), "bMatrix");
        // The fields are reset to identity because scaleM and translateM modify the array in
        // place. Without the reset, a repeated onInit would compound the shift.
        mRTransform = new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};
        mGTransform = new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};
        mBTransform = new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};
        // scaleM and then translateM give M = S*T, so a coordinate becomes 0.94*(u+0.06). For red,
        // u maps to 0.94u+0.0564: u=0 gives 0.0564 and u=1 gives 0.9964, while v is only scaled by
        // 0.94.
        Matrix.scaleM(mRTransform, 0, 0.94f, 0.94f, 1);
        Matrix.translateM(mRTransform, 0, 0.06f, 0, 0);
        // Green uses the same offset on v only, and blue applies it to both u and v.
        Matrix.scaleM(mGTransform, 0, 0.94f, 0.94f, 1);
        Matrix.translateM(mGTransform, 0, 0, 0.06f, 0);
        Matrix.scaleM(mBTransform, 0, 0.94f, 0.94f, 1);
        Matrix.translateM(mBTransform, 0, 0.06f, 0.06f, 0);
        setUniformMatrix4f(mRMatLocation, mRTransform);
        setUniformMatrix4f(mGMatLocation, mGTransform);
        setUniformMatrix4f(mBMatLocation, mBTransform);
        mIsInitialized = true;
    }

    private boolean mIsInitialized = false;

}
