/*
 * Turns a GPUFilterType into a filter group. NOFILTER gets a single pass-through filter. Every
 * other type gets one generated fragment shader built from its row of LOOKS, and FILTER_24 also
 * gets an RGB shift pass after it. The six numbers of the row are written into the shader source
 * as literals, so each look has its own program, compiled when the filter is initialised on the GL
 * thread.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu;

import android.content.Context;

import java.util.Locale;

import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.effect.GPUImageRGBShiftFilter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilterGroup;

/**
 * Builds the filter of each GPUFilterType. Every type gives a GPUImageFilterGroup, because the
 * strength slider takes the group's filters and sets their mix.
 */
public class GPUFilterFactory {
    /**
     * One colour look per FILTER_xx, in enum order: saturation, contrast, brightness, then the red,
     * green and blue gains applied last.
     */
    private static final float[][] LOOKS = {
            {1.1f, 1.05f, 0.02f, 1.08f, 1.0f, 0.9f},    // FILTER_00 warm
            {1.0f, 1.05f, 0.0f, 0.9f, 1.0f, 1.1f},      // FILTER_01 cool
            {0.0f, 1.1f, 0.0f, 1.0f, 1.0f, 1.0f},       // FILTER_02 grey
            {0.0f, 1.0f, 0.03f, 1.12f, 0.98f, 0.78f},   // FILTER_03 sepia
            {1.5f, 1.15f, 0.0f, 1.0f, 1.0f, 1.0f},      // FILTER_04 vivid
            {0.7f, 0.8f, 0.06f, 1.0f, 1.0f, 1.0f},      // FILTER_05 faded
            {0.8f, 1.4f, -0.03f, 1.0f, 1.0f, 1.0f},     // FILTER_06 dramatic
            {1.05f, 1.0f, 0.02f, 1.1f, 0.95f, 1.02f},   // FILTER_07 rose
            {1.1f, 1.05f, 0.0f, 0.95f, 1.08f, 0.95f},   // FILTER_08 green
            {1.2f, 1.1f, 0.0f, 1.15f, 0.98f, 0.85f},    // FILTER_09 sunset
            {0.8f, 1.1f, -0.08f, 0.85f, 0.9f, 1.15f},   // FILTER_10 night
            {1.0f, 1.0f, 0.1f, 1.0f, 1.0f, 1.0f},       // FILTER_11 bright
            {1.0f, 1.05f, -0.1f, 1.0f, 1.0f, 1.0f},     // FILTER_12 dark
            {0.5f, 1.0f, 0.0f, 0.95f, 1.0f, 1.08f},     // FILTER_13 muted cold
            {0.0f, 1.5f, 0.0f, 1.0f, 1.0f, 1.0f},       // FILTER_14 hard grey
            {0.6f, 0.9f, 0.05f, 1.08f, 1.0f, 0.85f},    // FILTER_15 vintage
            {1.1f, 1.0f, 0.03f, 1.05f, 1.05f, 0.85f},   // FILTER_16 lemon
            {1.0f, 1.05f, 0.0f, 1.05f, 0.9f, 1.12f},    // FILTER_17 purple
            {1.0f, 1.1f, 0.0f, 0.85f, 1.05f, 1.05f},    // FILTER_18 teal
            {0.9f, 0.9f, 0.04f, 1.02f, 1.0f, 1.0f},     // FILTER_19 soft
            {1.8f, 1.2f, 0.0f, 1.0f, 1.0f, 1.0f},       // FILTER_20 pop
            {0.0f, 1.05f, 0.0f, 0.9f, 1.0f, 1.1f},      // FILTER_21 cyanotype
            {0.9f, 1.1f, 0.0f, 1.15f, 1.02f, 0.75f},    // FILTER_22 amber
            {0.4f, 0.85f, 0.08f, 1.0f, 1.0f, 1.0f},     // FILTER_23 pale
            {1.1f, 1.05f, 0.0f, 1.0f, 1.0f, 1.0f}};     // FILTER_24 colour shift (see below)

    /**
     * Every call builds new filter objects and nothing is cached, so the caller owns the returned
     * group.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (type == GPUFilterType.NOFILTER) {
            // Even the unfiltered case is a group holding one filter, so code that walks
            // getFilters always finds at least one entry.
            group.addFilter(new GPUImageFilter());
            return group;
        }
        // FILTER_00 is ordinal 1, behind NOFILTER.
        float[] look = LOOKS[type.ordinal() - 1];
        // LOOKS must keep exactly one row per constant after NOFILTER, in the same order. For
        // example, FILTER_03 has ordinal 4 and reads LOOKS[3]: saturation 0, contrast 1.0,
        // brightness 0.03 and gains 1.12, 0.98 and 0.78.
        group.addFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, lookShader(look)));
        if (type == GPUFilterType.FILTER_24) {
            // The shift pass runs after the look, so it moves channels that are already coloured;
            // only FILTER_24 has two passes.
            group.addFilter(new GPUImageRGBShiftFilter());
        }
        return group;
    }

    /**
     * The look's result is mixed with the input by mixturePercent, the strength set by setMix.
     */
    private static String lookShader(float[] look) {
        // Locale.US keeps the decimal point a dot, because in a comma locale %f would write
        // 1,050000 and the shader would not compile. As a worked example, FILTER_04 (1.5, 1.15, 0)
        // on the pixel (0.8, 0.4, 0.2) gives a luminance of about 0.4706. Saturation 1.5
        // extrapolates away from grey, giving about (0.965, 0.365, 0.065). Contrast 1.15 around
        // 0.5 gives about (1.034, 0.344, -0.001), and the clamp gives (1.0, 0.344, 0.0). A
        // saturation of 0 yields pure luminance, which is grey.
        return String.format(Locale.US, "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform lowp float mixturePercent;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    lowp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                        "    lowp vec3 look = mix(vec3(luminance), color.rgb, %f);\n" +
                        "    look = (look - 0.5) * %f + 0.5 + %f;\n" +
                        "    look = clamp(look * vec3(%f, %f, %f), 0.0, 1.0);\n" +
                        "    gl_FragColor = vec4(mix(color.rgb, look, mixturePercent), color.a);\n" +
                        "}",
                look[0], look[1], look[2], look[3], look[4], look[5]);
    }
}
