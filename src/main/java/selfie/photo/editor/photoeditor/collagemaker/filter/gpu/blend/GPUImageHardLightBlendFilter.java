/*
 * A two-input filter whose fragment shader decides between multiply and screen for each colour
 * channel separately, and always keeps the base image's alpha.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.blend;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Hard-light blend with the second input as the top layer: where the top channel is below one
 * half the two are multiplied, above it they are screened, each doubled so that a top value of
 * 0.5 leaves the base unchanged. The top layer's alpha sets how much of the blend shows.
 */
public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
    /**
     * As a worked example, base 0.6 with top 0.25 is below the step and gives 2 × 0.6 × 0.25 =
     * 0.3. With top 0.75 it screens to 1 − 2 × 0.4 × 0.25 = 0.8. At a top of exactly 0.5, step
     * picks the screen branch, 1 − 2 × 0.4 × 0.5 = 0.6, which returns the base.
     */
    public static final String HARD_LIGHT_BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump vec4 top = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    mediump vec3 multiplied = 2.0 * base.rgb * top.rgb;\n" +
            "    mediump vec3 screened = vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - top.rgb);\n" +
            "    mediump vec3 blended = mix(multiplied, screened, step(0.5, top.rgb));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, top.a), base.a);\n" +
            "}";

    public GPUImageHardLightBlendFilter() {
        // Uses the two-input vertex shader because it supplies textureCoordinate2, which this
        // fragment shader reads.
        super(VERTEX_SHADER, HARD_LIGHT_BLEND_FRAGMENT_SHADER);
    }
}
