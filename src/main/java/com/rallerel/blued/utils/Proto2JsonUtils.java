package com.rallerel.blued.utils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A protobuf message as a JSON object: the fields that are set, under their proto names; nested
 * messages as objects, repeated fields as arrays, enums by name, bytes as Base64.
 */
public class Proto2JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Message message) {
        return GSON.toJson(toMap(message));
    }

    private static Map<String, Object> toMap(Message message) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<Descriptors.FieldDescriptor, Object> e : message.getAllFields().entrySet()) {
            Descriptors.FieldDescriptor field = e.getKey();
            if (field.isRepeated()) {
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) e.getValue()) {
                    list.add(value(item));
                }
                map.put(field.getName(), list);
            } else {
                map.put(field.getName(), value(e.getValue()));
            }
        }
        return map;
    }

    private static Object value(Object v) {
        if (v instanceof Message) {
            return toMap((Message) v);
        }
        if (v instanceof Descriptors.EnumValueDescriptor) {
            return ((Descriptors.EnumValueDescriptor) v).getName();
        }
        if (v instanceof ProtocolMessageEnum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof ByteString) {
            return java.util.Base64.getEncoder().encodeToString(((ByteString) v).toByteArray());
        }
        return v;
    }
}
