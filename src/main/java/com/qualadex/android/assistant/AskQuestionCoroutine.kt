package com.qualadex.android.assistant

import android.content.Context
import com.qualadex.android.Debug
import com.qualadex.android.model.AiEventAsset
import com.qualadex.android.model.Asset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callback always runs on the main dispatcher, exactly once, before the audit is launched; the
 * audit job runs in this scope, so cancelling the scope can drop it.
 */
suspend fun CoroutineScope.askQuestionCoroutine(
    context: Context,
    aiEventAsset:AiEventAsset,
    asset: Asset?,
    scopeName: String?,
    originatedMessageId: Long,
    callback: (Assistant.ResponseResult) -> Unit
) {

    //============================ Phase 1: Connect with the LLM ===========================================//
    val aiData = Assistant.askQuestionTask(context =context, aiEventAsset = aiEventAsset, asset = asset, scopeName = scopeName)

    // A null structured response is handled like an invalid one: the user's originating message is
    // deleted and failure is reported.
    aiData.structured_response?.let { structuredResponse ->
        if (!structuredResponse.isValid()) {
            // Deleting the originating message rolls the local conversation back to its state
            // before the question was asked.
            AppDatabase.getDatabase(context).messageDao().deleteById(originatedMessageId)
            withContext(Dispatchers.Main) {
                callback(Assistant.ResponseResult(false,aiData.error_message))
            }
        }else {

            // Only a valid response is stored as an assistant message, linked to the event asset
            // and response id.
            Debug.v("Response is valid")

            //============================ Phase 2: Process the returned LLM response ===========================================//
            //  First add the returned response to the local database
            val messageData = MessageData(
                ai_event_id = aiEventAsset.id,
                user = MessageData.User.ASSISTANT,
                content = structuredResponse.content,
                hint = structuredResponse.hint,
                title = structuredResponse.title,
                suggestions = structuredResponse.getSuggestions(),
                response_id = aiData.response_id,
                scope = aiData.scope
            )

            //insert message data into the local database
            AppDatabase.getDatabase(context).messageDao().insert(messageData)

            // Report success to the ui layer
            withContext(Dispatchers.Main) {
                // The error message is passed through even on success, so the UI gets whatever the
                // server returned.
                callback(Assistant.ResponseResult(true,aiData.error_message))
            }
        }
    } ?: run{
        AppDatabase.getDatabase(context).messageDao().deleteById(originatedMessageId) //revert local db to what it originally was
        withContext(Dispatchers.Main) {
            callback(Assistant.ResponseResult(false, aiData.error_message))
        }
    }

    //============================ Phase 3: Audit ===========================================//
    //  Sending the response data to the audit endpoint
    // Allow this to occur after a response is given back to the ui layer (therefore executing this in the background).

    launch(Dispatchers.IO) {
        // Audit runs for both valid and failed responses, after the UI has been told the outcome.
        Assistant.auditData(
            context = context,
            aiData = aiData
        )
    }
}
