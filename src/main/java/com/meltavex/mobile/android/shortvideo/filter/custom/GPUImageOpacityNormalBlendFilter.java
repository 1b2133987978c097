/*
 * Blends a second texture over the input with the normal formula. The blend weight is scaled by an
 * opacity value that the Java side keeps and pushes to the shader.
 */
package com.meltavex.mobile.android.shortvideo.filter.custom;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Normal ("over") blend of the second image onto the input, its alpha scaled by opacity (0..1).
 */
public class GPUImageOpacityNormalBlendFilter extends GPUImageTwoInputFilter {
    /**
     * The weight is a = overlay alpha x opacity; an alpha of 0.8 with opacity 0.5 gives 0.4, so
     * 60% input and 40% overlay, and the output keeps the input's alpha.
     */
    public static final String OPACITY_NORMAL_BLEND_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float opacity;\n" +
            "void main() {\n" +
            "  lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "  lowp float a = overlay.a * opacity;\n" +
            "  gl_FragColor = vec4(mix(base.rgb, overlay.rgb, a), base.a);\n" +
            "}\n";

    private float opacity = 1.0f;
    private int opacityLocation;

    public GPUImageOpacityNormalBlendFilter() {
        super(OPACITY_NORMAL_BLEND_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up once the program is linked; setOpacity sends to this location.
        opacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Resends the stored value, so an opacity set before init still reaches the shader at the
        // right location.
        setOpacity(opacity);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        setFloat(opacityLocation, opacity);
    }
}
