/*
 * Lets Room store a nullable list of strings as one JSON array text column and read it back. For
 * example, listOf("a", "b") becomes ["a","b"], and null stays null both ways.
 */
package com.qualadex.android.assistant

import androidx.room.TypeConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SuggestionsConverter {
    private val json = Json { ignoreUnknownKeys = true }

    @JvmStatic
    @TypeConverter
    fun fromSuggestionsList(list: List<String>?): String? {
        return list?.let { json.encodeToString(it) }
    }

    @JvmStatic
    @TypeConverter
    fun toSuggestionsList(string: String?): List<String>? {
        // Text that is not a JSON string array makes decoding throw.
        return string?.let { json.decodeFromString(ListSerializer(String.serializer()), it) }
    }
}
