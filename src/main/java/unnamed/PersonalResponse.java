package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the API's JSON answers for the personal screens: {"code":200,"message":"...","data":[...]}.
 * A bare array or object is taken as the data itself.
 */
public class PersonalResponse {
	private static final Gson gson = new Gson();

	private static JsonElement parse(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JsonParser().parse(json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * True when the answer arrived and its code (if any) is 200 or 0.
	 */
	public static boolean isOk(String json) {
		JsonElement root = parse(json);
		if (root == null || root.isJsonNull()) {
			return false;
		}
		if (root.isJsonObject() && root.getAsJsonObject().has("code")) {
			try {
				int code = root.getAsJsonObject().get("code").getAsInt();
				return code == 200 || code == 0;
			} catch (RuntimeException e) {
				return false;
			}
		}
		return true;
	}

	public static String getMessage(String json) {
		JsonElement root = parse(json);
		if (root != null && root.isJsonObject() && root.getAsJsonObject().has("message")) {
			JsonElement message = root.getAsJsonObject().get("message");
			if (message.isJsonPrimitive()) {
				return message.getAsString();
			}
		}
		return null;
	}

	/**
	 * The data entries as objects of the given model class; an empty list when there are none and
	 * null when the answer is missing or not OK.
	 */
	public static <T> List<T> getList(String json, Class<T> type) {
		if (!isOk(json)) {
			return null;
		}
		JsonElement data = parse(json);
		if (data.isJsonObject() && data.getAsJsonObject().has("data")) {
			data = data.getAsJsonObject().get("data");
		} else if (data.isJsonObject() && data.getAsJsonObject().has("code")) {
			data = null;
		}
		List<T> list = new ArrayList<T>();
		if (data == null || data.isJsonNull()) {
			return list;
		}
		try {
			if (data.isJsonArray()) {
				JsonArray array = data.getAsJsonArray();
				for (JsonElement element : array) {
					list.add(gson.fromJson(element, type));
				}
			} else if (data.isJsonObject()) {
				list.add(gson.fromJson(data, type));
			}
		} catch (RuntimeException e) {
			return null;
		}
		return list;
	}

	/**
	 * The first data entry, or null.
	 */
	public static <T> T getFirst(String json, Class<T> type) {
		List<T> list = getList(json, type);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A string field of the first data entry (for example "url" of an upload answer), or null.
	 */
	public static String getDataString(String json, String field) {
		JsonObject first = getFirst(json, JsonObject.class);
		if (first != null && first.has(field) && first.get(field).isJsonPrimitive()) {
			return first.get(field).getAsString();
		}
		return null;
	}
}
