/*
 * Applies a per-pixel vibrance shader on top of GPUImageFilter. For each pixel it takes the
 * largest channel and the channel average, derives an amount from their gap scaled by the vibrance
 * uniform, and moves every channel that is not the largest toward it by that amount. The value is
 * kept in a field so it can be pushed to the uniform once the program exists.
 */
package com.meltavex.mobile.android.shortvideo.filter.base;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageVibranceFilter extends GPUImageFilter {
	
	/**
	 * Example with vibrance 1.0 and colour (0.8, 0.5, 0.2): big 0.8, avg 0.5, amt = 0.3 * 2 * 1.0
	 * / (100/255) ≈ 1.53, so g becomes 0.5 + 0.3 * 1.53 ≈ 0.96 and b becomes 0.2 + 0.6 * 1.53 ≈
	 * 1.12; vibrance 0 leaves the pixel unchanged.
	 */
	public static final String VIBRANCE_FRAGMENT_SHADER = 
			"precision highp float;   \n " +
			 "varying highp vec2 textureCoordinate;\n \n " +
			 "uniform sampler2D inputImageTexture;\n " +
			 "uniform float vibrance;\n \n \n " +
			 "void main()\n {\n" +
			 "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			 "    float big = max(textureColor.r, max(textureColor.g, textureColor.b));\n" +
			 "    float avg = (textureColor.r + textureColor.g + textureColor.b) / 3.0;\n" +
			 "    float amt = ((abs(big - avg) * 2.0) * vibrance) / (100.0/255.0);\n" +
			 "    float diff;\n" +
			 "    if(textureColor.r != big) { \n" +
			 "       diff = big - textureColor.r; \n" +
			 "       textureColor.r += diff * amt; \n" +
			 "    } \n" +
			 "    if(textureColor.g != big) { \n" +
			 "       diff = big - textureColor.g; \n" +
			 "       textureColor.g += diff * amt; \n" +
			 "    } \n" +
			 "    if(textureColor.b != big) { \n" +
			 "       diff = big - textureColor.b; \n" +
			 "       textureColor.b += diff * amt; \n" +
			 "    } \n" +
			 "    gl_FragColor = textureColor;\n" +
			 "     \n }";
    private int mVibranceLocation;
    private float mVibrance;

    public GPUImageVibranceFilter() {
        this(1.0f);
    }

    public GPUImageVibranceFilter(float vibrance) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n \n" +
                "varying vec2 textureCoordinate;\n \n" +
                "void main()\n{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n}",
                VIBRANCE_FRAGMENT_SHADER);
        mVibrance = vibrance;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must run after super.onInit so the program exists; the name must match the shader's
        // uniform declaration.
        mVibranceLocation = GLES20.glGetUniformLocation(getProgram(), "vibrance");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the constructor's value to the uniform now that its location is known.
        setSaturation(mVibrance);
    }

    /**
     * Sets the vibrance uniform and stores the value so onInitialized reapplies it.
     */
    public void setSaturation(final float vibrance) {
        mVibrance = vibrance;
        setFloat(mVibranceLocation, mVibrance);
    }

}
