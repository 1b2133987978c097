package unnamed;

import com.bramevo.android.net.HttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rallerel.blued.R;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * An API request's answer parsed into type (gson) on the request thread; the hooks run on the
 * thread that made the callback: onRequestStart, then onRequestSuccess with the parsed answer
 * (null when it could not be parsed) or onRequestFailure with the raw body, then onRequestFinish.
 */
public abstract class JsonCallback<T> extends HttpResponseHandler<Object> {
    private final Type type;

    public JsonCallback(Type type) {
        super();
        this.type = type;
    }

    /** The body read as text; an answer that arrived (status below 300) also parsed. */
    @Override
    protected Object parseResponse(int statusCode, HttpEntity entity) {
        String text = null;
        if (entity != null) {
            try {
                text = EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
            } catch (IOException e) {
                text = null;
            }
        }
        if (statusCode >= 300) {
            return text;
        }
        try {
            return parseResponse(text);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Parses the answer's text into type. */
    protected T parseResponse(String responseString) {
        if (responseString == null || responseString.length() == 0) {
            return null;
        }
        return new Gson().fromJson(responseString, type);
    }

    @Override
    public void onStart() {
        onRequestStart();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object content) {
        onRequestSuccess((T) content);
    }

    @Override
    public void onFailure(Throwable error, int statusCode, Object response) {
        onRequestFailure(error, statusCode, response instanceof String ? (String) response : null);
    }

    @Override
    public void onFinish() {
        onRequestFinish();
    }

    public void onRequestStart() {
    }

    public abstract void onRequestSuccess(T result);

    /** By default tells the user the network request failed. */
    public void onRequestFailure(Throwable error, int statusCode, String content) {
        ToastUtils.showRes(R.string.common_net_error);
    }

    public void onRequestFinish() {
    }
}
