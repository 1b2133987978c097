package unnamed;

/**
 * Told the result of a request that succeeded; a failed request does not call it.
 */
public interface SuccessCallback {
    void onSuccess(Object object);
}
