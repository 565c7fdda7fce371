package com.xiaomi.gamecenter.sdk.milink;

import com.google.protobuf.Descriptors;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MilinkMessageUtils {

    /**
     * The set fields of a message as a JSON object keyed by field name.
     */
    public static String toJsonString(Map<Descriptors.FieldDescriptor, Object> fields) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<Descriptors.FieldDescriptor, Object> field : fields.entrySet()) {
            // Keys are field names, not numbers; names are unique within a message, so no entry
            // overwrites another.
            json.put(field.getKey().getName(), field.getValue());
        }
        return json.toString();
    }
}
