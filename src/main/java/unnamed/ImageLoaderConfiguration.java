/*
 * Holds the image loader's settings as final fields, copied once from an
 * ImageLoaderConfigurationBuilder so later builder calls do not change it.
 */
package unnamed;

/**
 * Settings of the image loader, made by ImageLoaderConfigurationBuilder.
 */
public class ImageLoaderConfiguration {
	public final int threadPoolSize;
	public final int threadPriority;
	public final boolean denyCacheMultipleSizes;
	public final int memoryCacheSize;
	public final int discCacheSize;
	public final UnlimitedDiscCache discCache;
	public final CacheFileNameGenerator fileNameGenerator;
	public final QueueProcessingType tasksProcessingOrder;

	ImageLoaderConfiguration(ImageLoaderConfigurationBuilder builder) {
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
		denyCacheMultipleSizes = builder.denyCacheMultipleSizes;
		memoryCacheSize = builder.memoryCacheSize;
		discCacheSize = builder.discCacheSize;
		// When null, ImageLoader keeps downloads in its own images folder under md5 names; when
		// set, fileNameGenerator must be set too, because the file name comes from it.
		discCache = builder.discCache;
		fileNameGenerator = builder.fileNameGenerator;
		tasksProcessingOrder = builder.tasksProcessingOrder;
	}
}
