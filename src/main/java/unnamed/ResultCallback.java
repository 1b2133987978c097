package unnamed;

import java.lang.reflect.Type;

/**
 * What a list request hands back on the main thread: the answer parsed into the given type
 * (onSuccess, only for code 200), then onFinish whatever happened.
 */
public abstract class ResultCallback<T> {
    private final Type type;

    public ResultCallback(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public abstract void onSuccess(T response);

    /** The request failed or was refused; the server's message, when it sent one. */
    public void onFailure(String message) {
        if (message != null && message.length() > 0) {
            com.bramevo.android.core.AppMethods.showToast((CharSequence) message);
        }
    }

    public void onFinish() {
    }
}
