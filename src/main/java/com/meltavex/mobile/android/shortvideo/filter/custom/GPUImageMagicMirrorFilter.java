/*
 * Magnifies a circular region of the frame. Pixels whose texture-coordinate distance from a given
 * center is below the radius are replaced by a sample taken closer to the center, while all other
 * pixels keep their colour. Center, radius and multiple live in fields and are pushed to shader
 * uniforms in onInitialized, after onInit has looked up the uniform locations; the setters update
 * both the field and the uniform.
 */
package com.meltavex.mobile.android.shortvideo.filter.custom;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageMagicMirrorFilter extends GPUImageFilter {
	/**
	 * Last requested values; reapplied to the uniforms when the program is initialized.
	 */
	private float mCenterX;
	private float mCenterY;
	private float mRadius;
	private int mMultiple;
	/**
	 * Uniform locations, valid only after onInit.
	 */
	private int mCenterXLocation;
	private int mCenterYLocation;
	private int mRadiusLocation;
	private int mMultipleLocation;
	
	// Note: pay attention to the declaration form of glsl if you don't want to make it with error.
	public static final String MIRROR_FRAGMENT_SHADER = 
			"precision highp float;   \n" +
					"varying highp vec2 textureCoordinate;  \n" + 
					"uniform sampler2D inputImageTexture; \n" + 
					"uniform float radius;\n" + 
					"uniform int multipe;\n" +
					"uniform float center_x;\n" + 
					"uniform float center_y;\n" +
			"void main()        \n" + 
			"{  \n" + 
			"   lowp vec3 imageColor = texture2D(inputImageTexture, textureCoordinate).rgb;  \n"
			+ "   float mul = float(multipe);  \n" + 
			"   float real_radius = radius / mul;  \n"
			
			+ "   float new_r = imageColor.r; \n"
			+ "   float new_g = imageColor.g; \n"
			+ "   float new_b = imageColor.b; \n"
			+ "   float x_pos = textureCoordinate.x; \n"
			+ "   float y_pos = textureCoordinate.y; \n"
			+ "   float distance = (center_x - x_pos) * (center_x - x_pos) + (center_y - y_pos) * (center_y - y_pos);  \n"
			+ "  if (distance < radius * radius) {  \n"
			+ "      float src_x = (x_pos - center_x) / mul;  \n"
			+ "      float src_y = (y_pos - center_y) / mul;  \n"
			+ "      src_x = src_x * (sqrt(distance) / real_radius);  \n"
			+ "      src_y = src_y * (sqrt(distance) / real_radius);  \n"
			+ "      src_x = src_x + center_x;  \n"
			+ "      src_y = src_y + center_y;  \n"
			+ "      highp vec2 coordinate = vec2(src_x, src_y);  \n"
			+ "      lowp vec3  srcColor = texture2D(inputImageTexture, coordinate).rgb;  \n"
			+ "      new_r = srcColor.r;  \n"
			+ "      new_g = srcColor.g;  \n"
			+ "      new_b = srcColor.b;  \n"
			+ "  } \n"
			+ "  new_r = new_r > 1.0 ? 1.0 : (new_r < 0.0 ? 0.0 : new_r); \n"
			+ "  new_g = new_g > 1.0 ? 1.0 : (new_g < 0.0 ? 0.0 : new_g); \n"
			+ "  new_b = new_b > 1.0 ? 1.0 : (new_b < 0.0 ? 0.0 : new_b); \n"
			+ "  imageColor = vec3(new_r, new_g, new_b);  \n"
			+ "  gl_FragColor = vec4(imageColor, 1.0); \n"
			+ "} \n";  

	/**
	 * Defaults: a centered circle of radius 0.2 with multiple 2.
	 */
	public GPUImageMagicMirrorFilter(){
		this(0.5f, 0.5f, 0.2f, 2);
	}
	
	/**
	 * Inside the circle the shader samples at center + (p - center) / mul * d / (radius / mul),
	 * which simplifies to center + (p - center) * d / radius, so the multiple cancels out. With
	 * center (0.5, 0.5), radius 0.35 and pixel (0.6, 0.5), d = 0.1 and the sample x is 0.5 + 0.1 *
	 * 0.1 / 0.35 ≈ 0.529. At d = radius the sample is the pixel itself, so the circle's edge joins
	 * the untouched area. Channels are clamped to 0..1 and alpha is forced to 1.
	 */
	public GPUImageMagicMirrorFilter(float centerX, float centerY, float radius, int multiple) {
		super("attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n \n" +
				"varying vec2 textureCoordinate;\n \n" +
				"void main()\n{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n}",
				MIRROR_FRAGMENT_SHADER);
		mCenterX = centerX;
		mCenterY = centerY;
		mRadius = radius;
		mMultiple = multiple;
	}
	
	@Override
	public void onInit() {
		super.onInit();
		mCenterXLocation = GLES20.glGetUniformLocation(getProgram(), "center_x");
		mCenterYLocation = GLES20.glGetUniformLocation(getProgram(), "center_y");
		mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
		// The name multipe must match the shader's declaration exactly, or the location comes back
		// as -1.
		mMultipleLocation = GLES20.glGetUniformLocation(getProgram(), "multipe");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setCenterX(mCenterX);
		setCenterY(mCenterY);
		setRadius(mRadius);
		setMultiple(mMultiple);
	}
	
	public void setCenterX(float x) {
		mCenterX = x;
		setFloat(mCenterXLocation, mCenterX);
	}

	public void setCenterY(float y) {
		mCenterY = y;
		setFloat(mCenterYLocation, mCenterY);
	}

	public void setRadius(float r) {
		mRadius = r;
		setFloat(mRadiusLocation, mRadius);
	}

	public void setMultiple(int m) {
		mMultiple = m;
		// setInteger because the uniform is declared int; the shader converts it to float as mul.
		setInteger(mMultipleLocation, mMultiple);
	}
}
