package unnamed;

import android.content.Context;

/**
 * Builds an ImageLoaderConfiguration. The methods without arguments switch on the app's fixed
 * values: 3 threads below normal priority, one size per image in memory, a memory cache of an
 * eighth of the heap and a 50 MB disc cache.
 */
public class ImageLoaderConfigurationBuilder {
	final Context context;
	int threadPoolSize = 1;
	int threadPriority = Thread.NORM_PRIORITY;
	boolean denyCacheMultipleSizes;
	int memoryCacheSize;
	int discCacheSize;
	UnlimitedDiscCache discCache;
	CacheFileNameGenerator fileNameGenerator;
	QueueProcessingType tasksProcessingOrder = QueueProcessingType.FIFO;

	public ImageLoaderConfigurationBuilder(Context context) {
		this.context = context;
	}

	public ImageLoaderConfigurationBuilder threadPoolSize() {
		threadPoolSize = 3;
		return this;
	}

	public ImageLoaderConfigurationBuilder threadPriority() {
		threadPriority = Thread.NORM_PRIORITY - 1;
		return this;
	}

	public ImageLoaderConfigurationBuilder denyCacheMultipleSizes() {
		denyCacheMultipleSizes = true;
		return this;
	}

	public ImageLoaderConfigurationBuilder memoryCache() {
		memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		return this;
	}

	public ImageLoaderConfigurationBuilder discCacheSize() {
		discCacheSize = 50 * 1024 * 1024;
		return this;
	}

	public ImageLoaderConfigurationBuilder discCache(UnlimitedDiscCache discCache) {
		this.discCache = discCache;
		return this;
	}

	public ImageLoaderConfigurationBuilder fileNameGenerator(CacheFileNameGenerator fileNameGenerator) {
		this.fileNameGenerator = fileNameGenerator;
		return this;
	}

	public ImageLoaderConfigurationBuilder tasksProcessingOrder(QueueProcessingType tasksProcessingOrder) {
		this.tasksProcessingOrder = tasksProcessingOrder;
		return this;
	}

	public ImageLoaderConfiguration build() {
		return new ImageLoaderConfiguration(this);
	}
}
