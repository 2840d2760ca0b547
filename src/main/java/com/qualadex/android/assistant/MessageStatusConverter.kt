/*
 * Stores MessageStatus as its constant name; toStatus throws IllegalArgumentException for text
 * matching no constant.
 */
package com.qualadex.android.assistant

import androidx.room.TypeConverter

class MessageStatusConverter {
    @TypeConverter
    fun fromStatus(value: MessageStatus): String = value.name

    @TypeConverter
    fun toStatus(value: String): MessageStatus = MessageStatus.valueOf(value)
}
