package unnamed;

import android.text.TextUtils;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * An answer handler whose callbacks run on the main thread: onUIStart when the request starts,
 * then onUIUpdate with the answer parsed into the given type (code 200) or onUIFailure (a refused
 * code or a failed request), and onUIFinish after either.
 */
public abstract class UIHttpResponseHandler<T> extends StringHttpResponseHandler {
    private final Type type;

    public UIHttpResponseHandler(Type type) {
        super(true);
        this.type = type;
    }

    public abstract void onUIUpdate(T response);

    public void onUIStart() {
    }

    public void onUIFinish() {
    }

    /** Shows the server's message, when it sent one. */
    public void onUIFailure(Throwable error, int statusCode, String content) {
        String message = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                if (json.has("message") && !json.get("message").isJsonNull()) {
                    message = json.get("message").getAsString();
                }
            }
        } catch (Exception e) {
            message = null;
        }
        if (!TextUtils.isEmpty(message)) {
            AppMethods.showToast((CharSequence) message);
        }
    }

    @Override
    public void onStart() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            onUIStart();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onUIStart();
                }
            });
        }
    }

    @Override
    public void onSuccess(String content) {
        T response = null;
        int code = 0;
        try {
            JsonObject json = new JsonParser().parse(content).getAsJsonObject();
            code = json.has("code") ? json.get("code").getAsInt() : 0;
            response = new Gson().fromJson(content, type);
        } catch (Exception e) {
            response = null;
        }
        if (response != null && code == 200) {
            onUIUpdate(response);
        } else {
            onUIFailure(null, code, content);
        }
        onUIFinish();
    }

    @Override
    public void onFailure(Throwable error, int statusCode, Object content) {
        onUIFailure(error, statusCode, content == null ? null : content.toString());
        onUIFinish();
    }

    /** The body as received; parsed and delivered as by onSuccess. */
    public void onRawContent(String content) {
        onSuccess(content);
    }
}
