package unnamed;

/**
 * Receiver of the feed requests (FeedHttpUtils): the JSON body on the main thread, null on failure.
 */
public abstract class RequestCallback<T> extends ResponseCallback<T> {
}
