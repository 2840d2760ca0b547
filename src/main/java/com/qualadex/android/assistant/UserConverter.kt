/*
 * Maps MessageData.User to its value string for storage and back.
 */
package com.qualadex.android.assistant

import androidx.room.TypeConverter

// Type converter for MessageData.User
class UserConverter {
    @TypeConverter
    fun fromType(type: MessageData.User): String {
        return type.value
    }

    @TypeConverter
    fun toType(value: String): MessageData.User {
        // Throws NoSuchElementException when no entry has this value.
        return MessageData.User.entries.first { it.value == value }
    }
}
