/*
 * Converts a HashSet of Integer to and from a JSON array for Gson, handing each element to the
 * surrounding context; getType supplies the generic set type to register this adapter under.
 */
package com.qualadex.android.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;

public class IntegerHashSetSerializer implements JsonSerializer<HashSet<Integer>>, JsonDeserializer<HashSet<Integer>>
{
    /**
     * The anonymous TypeToken subclass keeps the full HashSet<Integer> type, which a plain class
     * literal would lose to erasure.
     */
    private static final Type mType = new TypeToken<HashSet<Integer>>() {}.getType();

    public static Type getType()
    {
        return mType;
    }

    @Override
    public HashSet<Integer> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        HashSet<Integer> set = new HashSet<>();
        // A JSON null yields an empty set rather than null.
        if (json.isJsonNull())
        {
            return set;
        }
        for (JsonElement element : json.getAsJsonArray())
        {
            // Duplicate numbers in the array collapse into one entry.
            set.add((Integer) context.deserialize(element, Integer.class));
        }
        return set;
    }

    @Override
    public JsonElement serialize(HashSet<Integer> src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonArray array = new JsonArray();
        // A null set is written as an empty array, so reading it back gives an empty set, not
        // null.
        if (null != src)
        {
            for (Integer value : src)
            {
                array.add(context.serialize(value));
            }
        }
        return array;
    }
}
