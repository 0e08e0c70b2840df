/*
 * A GPUImageFilter subclass that holds a two-texture fragment shader string. The shader's branches
 * compare textureCoordinate.x, and then textureCoordinate.y, against 0.2 to choose between
 * sampling inputImageTexture2 at textureCoordinate2 and inputImageTexture at textureCoordinate.
 * The draw hook does nothing, and both init hooks only defer to the superclass.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.effect;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;

public class GPUImageFrameBigFilter extends GPUImageFilter {
    /**
     * The y test comes after the x test and assigns gl_FragColor again, so the y comparison
     * decides each pixel's final colour.
     */
    public static final String mFragmentShader = "" +
            "precision mediump float;\n" +
            "varying  vec2 textureCoordinate;\n" +
            " varying vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform float mixturePercent;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            " if(textureCoordinate.x<0.2){ " +
            " gl_FragColor = texture2D(inputImageTexture2, textureCoordinate2);} " +
            "}else " +
            "{  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);} " +
            "}" +
            "if(textureCoordinate.y<0.2)" +
            "{  gl_FragColor = texture2D(inputImageTexture2, textureCoordinate2);}" +
            "}else " +
            "{  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}" +
            "} " +
            "}";

    /**
     * The body is empty, so this subclass sets no extra state at this draw-time hook.
     */
    @Override
    protected void onDrawArraysPre() {
    }

    @Override
    public void onInit() {
        super.onInit();

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
