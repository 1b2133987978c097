/*
 * Turns group API response strings into outcomes and model objects with Gson. Each public method
 * parses the raw string again through parse, which gives null for empty or malformed text. isOk
 * and data both accept a bare value or an object carrying code, message and data. parseList checks
 * isOk first, takes the payload from data and maps each object with the shared Gson instance;
 * parseObject takes the first item of that list. Failures do not throw out of the public methods:
 * they come back as false, null or an empty list.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the group API answers. A body may be the bare value or be wrapped as
 * {"code":200,"message":"..","data":..}; a code other than 0 or 200 marks a failure.
 */
public class GroupJson {

	/**
	 * One Gson instance, shared by every parseList call.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Gives null both for null or empty text and for text the parser rejects, so callers treat
	 * unreadable answers and absent answers alike.
	 */
	private static JsonElement parse(String response) {
		if (StringUtils.isEmpty(response)) {
			return null;
		}
		try {
			return JsonParser.parseString(response);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static boolean isOk(String response) {
		JsonElement root = parse(response);
		if (root == null) {
			return false;
		}
		// A body with no code field, such as a bare array, counts as success. A code that is not a
		// number fails through the catch below.
		if (root.isJsonObject() && root.getAsJsonObject().has("code")) {
			try {
				int code = root.getAsJsonObject().get("code").getAsInt();
				return code == 0 || code == 200;
			} catch (RuntimeException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The server's message of a wrapped answer, or null.
	 */
	public static String message(String response) {
		JsonElement root = parse(response);
		if (root != null && root.isJsonObject()) {
			JsonElement msg = root.getAsJsonObject().get("message");
			// A message that is an object or an array gives null rather than its JSON text.
			if (msg != null && msg.isJsonPrimitive()) {
				return msg.getAsString();
			}
		}
		return null;
	}

	private static JsonElement data(String response) {
		JsonElement root = parse(response);
		// An object with data returns that element. An object with code but no data has no
		// payload, so it gives null. Anything else, such as a bare array or an object without
		// code, is itself the payload.
		if (root != null && root.isJsonObject()) {
			JsonObject obj = root.getAsJsonObject();
			if (obj.has("data")) {
				return obj.get("data");
			}
			if (obj.has("code")) {
				return null;
			}
		}
		return root;
	}

	public static <T> List<T> parseList(String response, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (!isOk(response)) {
			return list;
		}
		JsonElement data = data(response);
		try {
			// An array yields one item for each object element and skips primitives and nulls. A
			// single object yields a one-item list. Any other payload leaves the list empty.
			if (data != null && data.isJsonArray()) {
				for (JsonElement e : data.getAsJsonArray()) {
					if (e.isJsonObject()) {
						list.add(GSON.fromJson(e, type));
					}
				}
			} else if (data != null && data.isJsonObject()) {
				list.add(GSON.fromJson(data, type));
			}
		} catch (RuntimeException e) {
			// If any element fails to map, the whole result is emptied, so callers never get part
			// of a page.
			list.clear();
		}
		return list;
	}

	public static <T> T parseObject(String response, Class<T> type) {
		List<T> list = parseList(response, type);
		// Null when the answer failed, had no payload or could not be mapped.
		return list.isEmpty() ? null : list.get(0);
	}
}
