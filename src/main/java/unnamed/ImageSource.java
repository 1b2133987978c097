package unnamed;

/** Where a picture to load comes from: the scheme its path is given. */
public enum ImageSource {
	FILE("file://");

	private final String prefix;

	ImageSource(String prefix) {
		this.prefix = prefix;
	}

	public String wrap(String path) {
		return path == null || path.startsWith(prefix) ? path : prefix + path;
	}
}
