package unnamed;

/**
 * How a decoded image is scaled to its view: NONE keeps the original size, EXACTLY decodes it down
 * to the view's size, IN_SAMPLE_POWER_OF_2 to the nearest power-of-two sample.
 */
public enum ImageScaleType {
	NONE, IN_SAMPLE_POWER_OF_2, EXACTLY
}
