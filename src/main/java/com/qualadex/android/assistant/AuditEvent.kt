/*
 * Passes AI response data straight to Assistant.auditData for auditing, on the caller's thread.
 */
package com.qualadex.android.assistant

import android.content.Context

fun auditEvent(
    context: Context,
    aiData: Assistant.AiData
) {
    Assistant.auditData(
        context = context,
        aiData = aiData
    )
}
