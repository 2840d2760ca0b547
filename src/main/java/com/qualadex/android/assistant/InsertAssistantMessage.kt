/*
 * Saves an assistant message with an optional hint and text into the local message database.
 */
package com.qualadex.android.assistant

import android.content.Context

suspend fun insertAssistantMessage(
    hint:String?,
    message: String?,
    context: Context) {
    // All other MessageData fields keep their constructor defaults.
    val messageData = MessageData(
        user = MessageData.User.ASSISTANT,
        hint = hint,
        content = message
    )
    AppDatabase.getDatabase(context).messageDao().insert(messageData)
}
