package unnamed;

/**
 * Receives the body of an API response on the main thread. A failed request delivers null.
 */
public abstract class ResponseCallback<T> {
	public abstract void callback(T response, boolean isCache);
}
