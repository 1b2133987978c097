package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The envelope of every API answer: {"code":200,"message":"ok","data":[...]}, data always an array.
 */
public class ListEnvelope<T> {
	public int code;
	public String message;
	public List<T> data;

	public boolean isOk() {
		return code == 200;
	}

	public List<T> getData() {
		return data == null ? new ArrayList<T>() : data;
	}

	/**
	 * Returns null when the body is null or not JSON of this shape.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ListEnvelope<T> parse(String json, Class<T> itemClass) {
		if (json == null) {
			return null;
		}
		try {
			return (ListEnvelope<T>) new Gson().fromJson(json,
					TypeToken.getParameterized(ListEnvelope.class, itemClass).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
