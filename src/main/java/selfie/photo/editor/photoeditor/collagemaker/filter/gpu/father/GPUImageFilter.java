/*
 * Wraps one GL program made from a vertex shader string and a fragment shader string. Construction
 * only stores the sources. onInit, on the GL thread, compiles and links them, looks up the shared
 * uniforms and queues their first values. Uniform setters never call GL directly; they queue a
 * Runnable in mRunOnDraw, because they may be called off the GL thread or before the program
 * exists. Subclasses such as the two-input filter use the same queue for their own uploads.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.LinkedList;

/**
 * One shader pass over an input texture. The default shaders pass the image through unchanged.
 * All GL work must run on the GL thread: onInit runs there, and values set from other threads
 * wait in runOnDraw until the renderer's next draw (the renderer is a stand-in that draws nothing,
 * see OffscreenRenderer).
 */
public class GPUImageFilter {
    /**
     * Marks a texture field that holds no GL texture yet; subclasses compare against it before
     * uploading.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Every vertex shader of this family multiplies the position by transformMatrix, which onInit
     * sets to the identity.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Column-major identity, which leaves every vertex where its position attribute puts it.
     */
    private static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    /**
     * Guarded by synchronizing on the list itself, since setters can add tasks from a thread other
     * than the one that takes them off.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    private final String mVertexShader;
    private final String mFragmentShader;
    /**
     * Stays 0 until onInit runs.
     */
    private int mGLProgId;
    private int mTransformMatrixLocation;
    /**
     * Location of the mixturePercent uniform, -1 in shaders that declare none. GL ignores uploads
     * to -1, so setMix is then without effect.
     */
    private int mMixLocation = -1;
    /**
     * Strength of the filter, 0 (input unchanged) to 1 (full effect).
     */
    private float mMix = 1.0f;

    /**
     * A pass-through filter that copies the input texture unchanged.
     */
    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /**
     * Only stores the sources and makes no GL call, so a filter can be built on any thread.
     */
    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Builds the program and looks up the locations every filter shares. Subclasses look up their
     * own uniforms after calling this.
     */
    public void onInit() {
        // Needs a current GL context, so this must run on the GL thread.
        mGLProgId = loadProgram(mVertexShader, mFragmentShader);
        // glGetUniformLocation returns -1 for a name that the shader does not declare or that the
        // compiler dropped as unused.
        mTransformMatrixLocation = GLES20.glGetUniformLocation(mGLProgId, "transformMatrix");
        mMixLocation = GLES20.glGetUniformLocation(mGLProgId, "mixturePercent");
        // A mat4 uniform starts as all zeros, which would collapse every vertex to one point.
        setUniformMatrix4f(mTransformMatrixLocation, IDENTITY_MATRIX);
        // glUniform calls act on whichever program is in use, so these queued uploads must run
        // while this program is bound.
        uploadMix();
    }

    /**
     * An empty hook, called after onInit, for subclasses to override.
     */
    public void onInitialized() {
    }

    /**
     * Runs with the program bound and the first input set, right before the draw call.
     */
    protected void onDrawArraysPre() {
    }

    /**
     * Tasks are appended at the tail and so run first in, first out; a later value for the same
     * uniform is queued after an earlier one and therefore wins.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    public int getProgram() {
        return mGLProgId;
    }

    /**
     * Sets the strength of the filter. Shaders that declare a mixturePercent uniform blend their
     * result with the input by it; others ignore it.
     */
    public void setMix(float mix) {
        // For example, 0.3 leaves 70% of the input and 30% of the effect in shaders that mix by
        // it. There is no range check, and values outside 0 to 1 extrapolate in the shader's mix.
        mMix = mix;
        uploadMix();
    }

    private void uploadMix() {
        // The location and the value are read when the task runs, so a mix set before init still
        // reaches the uniform looked up in onInit.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(mMixLocation, mMix);
            }
        });
    }

    /**
     * Unlike uploadMix, the location and value are captured now, so the location must already be
     * valid when this is called.
     */
    protected void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    /**
     * The array is captured by reference, not copied, so changing it before the task runs changes
     * what is uploaded.
     */
    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Transpose must be false in OpenGL ES 2.0.
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /**
     * Uploads a bitmap into a new texture with linear filtering and edge clamping; returns its
     * name.
     */
    protected static int loadTexture(Bitmap bitmap) {
        // Leaves the new texture bound on the active texture unit, so callers select the unit
        // first.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        bindTextureParameters(textures[0]);
        // Uploads level 0 only; with linear minification no mipmaps are sampled.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }

    /**
     * Clamping stops edge samples from wrapping to the opposite side. In GLES 2.0, a texture whose
     * sides are not powers of two is only complete with clamp-to-edge wrapping and no mipmaps.
     */
    protected static void bindTextureParameters(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Returns the linked program's name; compile and link status are not read here.
     */
    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The program keeps the compiled stages; the shader objects are no longer needed.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
