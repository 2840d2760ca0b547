/*
 * Defines the Room row for the "messages" table, one per chat message from either the user or the
 * assistant. Room uses the listed converters to store the role, the suggestion list and the status
 * as column values, and an id of 0 lets Room assign a new key on insert.
 */
package com.qualadex.android.assistant

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity(tableName = "messages")
@TypeConverters(UserConverter::class, SuggestionsConverter::class, MessageStatusConverter::class)
data class MessageData(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val user: User, // Enum to represent the user type
    val ai_event_id: Int? = null,
    val content: String? = null,
    val hint: String? = null,
    val title: String? = null,
    val action: String? = null,
    val show_notification: Boolean = false,
    val show_in_app_message: Boolean = false,
    val event_name: String? = null,
    @ColumnInfo(name = "status", defaultValue = "'VIEWED'")
    var status: MessageStatus = MessageStatus.NONE,
    @ColumnInfo(name = "suggestions", defaultValue = "NULL")
    val suggestions: List<String>? = null,
    @ColumnInfo(defaultValue = "0")
    var acted: Boolean = false,
    var force_open: Boolean = false,
    var response_id: String? = null,
    var scope: String? = null,
) {
    /**
     * toString returns the display value, so USER prints as "User" rather than its constant name.
     */
    enum class User(val value: String) {
        USER("User"), ASSISTANT("Assistant");

        override fun toString(): String {
            return value
        }
    }
}
