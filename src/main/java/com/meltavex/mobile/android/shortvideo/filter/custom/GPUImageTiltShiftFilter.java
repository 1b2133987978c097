/*
 * Blurs the input everywhere except a sharp band. All six settings are fixed when the filter is
 * built and are sent to the shader once it is initialized. There are no setters, so a new setting
 * means building a new filter.
 */
package com.meltavex.mobile.android.shortvideo.filter.custom;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Tilt-shift: a sharp band through (centerX, centerY) at the given angle (radians), focusWidth wide (texture
 * units), and a box blur of blurSize * blurStep growing outside it.
 */
public class GPUImageTiltShiftFilter extends GPUImageFilter {
    /**
     * n is the unit normal of the band's line, so d is a pixel's distance from the line through
     * center. amount is 0 up to focusWidth/2 and 1 from focusWidth on: with focusWidth 0.4, d 0.1
     * stays sharp, d 0.3 is partly blurred and d 0.5 is fully blurred. The blur averages a 5 x 5
     * grid of 25 taps spaced s apart; blurSize 2 with blurStep 0.001 gives s 0.002, so the taps
     * reach 0.004 on either side.
     */
    public static final String TILT_SHIFT_FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float blurSize;\n" +
            "uniform float angle;\n" +
            "uniform float blurStep;\n" +
            "uniform vec2 center;\n" +
            "uniform float focusWidth;\n" +
            "void main() {\n" +
            "  vec4 sharp = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  vec2 n = vec2(-sin(angle), cos(angle));\n" +
            "  float d = abs(dot(textureCoordinate - center, n));\n" +
            "  float amount = smoothstep(focusWidth * 0.5, focusWidth, d);\n" +
            "  float s = blurSize * blurStep;\n" +
            "  vec4 sum = vec4(0.0);\n" +
            "  for (int i = -2; i <= 2; i++) {\n" +
            "    for (int j = -2; j <= 2; j++) {\n" +
            "      sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * s);\n" +
            "    }\n" +
            "  }\n" +
            "  gl_FragColor = mix(sharp, sum / 25.0, amount);\n" +
            "}\n";

    private final float blurSize;
    private final float angle;
    private final float blurStep;
    private final float centerX;
    private final float centerY;
    private final float focusWidth;

    public GPUImageTiltShiftFilter(float blurSize, float angle, float blurStep, float centerX, float centerY,
                                   float focusWidth) {
        super(NO_FILTER_VERTEX_SHADER, TILT_SHIFT_FRAGMENT_SHADER);
        this.blurSize = blurSize;
        this.angle = angle;
        this.blurStep = blurStep;
        this.centerX = centerX;
        this.centerY = centerY;
        this.focusWidth = focusWidth;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        int program = getProgram();
        // Each location is looked up here, after the base class init, because the program does not
        // exist before then.
        setFloat(GLES20.glGetUniformLocation(program, "blurSize"), blurSize);
        setFloat(GLES20.glGetUniformLocation(program, "angle"), angle);
        setFloat(GLES20.glGetUniformLocation(program, "blurStep"), blurStep);
        setFloatVec2(GLES20.glGetUniformLocation(program, "center"), new float[]{centerX, centerY});
        setFloat(GLES20.glGetUniformLocation(program, "focusWidth"), focusWidth);
    }
}
