/*
 * Gson adapter that writes a zero Integer or Long, or an empty String, as JSON null, and hands
 * every other value to the context's default serialization. Deserialization only delegates to the
 * context and does no mapping of its own.
 */
package com.qualadex.android.model;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EmptyOrZeroValueAsJsonNullSerializer implements JsonSerializer, JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return context.deserialize(json, typeOfT);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // Integer and Long are checked separately because a boxed Long is not an instance of
        // Integer. Integer 0 and Long 0L both become null, while 7 is serialized as 7.
        if (src instanceof Integer) {
            if (0 == (Integer) src) {
                return JsonNull.INSTANCE;
            }
            return context.serialize(src, typeOfSrc);
        } else if (src instanceof Long) {
            if (0 == (Long) src) {
                return JsonNull.INSTANCE;
            }
            return context.serialize(src, typeOfSrc);
        } else if (src instanceof String) {
            // TextUtils.isEmpty treats "" as empty, so "" becomes JSON null while "a" passes
            // through unchanged.
            if (TextUtils.isEmpty((String) src)) {
                return JsonNull.INSTANCE;
            }
            return context.serialize(src, typeOfSrc);
        }

        return context.serialize(src, typeOfSrc);
    }
}
